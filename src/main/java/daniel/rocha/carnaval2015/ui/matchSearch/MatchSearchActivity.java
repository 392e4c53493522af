/*
 * Runs a swipe-card screen for one event: it fetches pages of possible matches through the
 * presenter, shows them as cards, and turns each left or right swipe, button tap or super like
 * into a tryMatch request. totalList holds every user fetched, in arrival order, and gives
 * positions and the paging cursor; showedList holds the cards still on screen and shrinks as cards
 * leave. Daily like and super-like counts are kept locally, decremented before each request and
 * replaced by server values on each non-empty page or rewarded-video confirmation. When a count
 * reaches zero, a rewarded video ad can be watched to earn more.
 */
package daniel.rocha.carnaval2015.ui.matchSearch;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.lorentzos.flingswipe.SwipeFlingAdapterView;

import daniel.rocha.carnaval2015.R;
import daniel.rocha.carnaval2015.analytics.AnalyticsManager;
import daniel.rocha.carnaval2015.api.model.CanWatchSuperLikeVideoResponse;
import daniel.rocha.carnaval2015.api.model.GetPossibleMatchesResponse;
import daniel.rocha.carnaval2015.api.model.TryMatchRequestParams;
import daniel.rocha.carnaval2015.api.model.WatchLikeVideoResponse;
import daniel.rocha.carnaval2015.api.model.WatchSuperLikeVideoResponse;
import daniel.rocha.carnaval2015.listener.ConfirmLikeRewardedListener;
import daniel.rocha.carnaval2015.listener.ConfirmSuperLikeRewardedListener;
import daniel.rocha.carnaval2015.listener.VerifySuperLikeRewardedListener;
import daniel.rocha.carnaval2015.model.User;
import daniel.rocha.carnaval2015.model.UserMatchStatus;
import daniel.rocha.carnaval2015.ui.BaseActivity;
import daniel.rocha.carnaval2015.ui.matchDetails.MatchDetailsActivity;
import daniel.rocha.carnaval2015.ui.matchSearch.adapter.SwipeCardAdapter;
import daniel.rocha.carnaval2015.ui.matchSearch.listener.GetPossibleMatchesListener;
import daniel.rocha.carnaval2015.ui.matchSearch.listener.TryMatchListener;
import daniel.rocha.carnaval2015.ui.matchSearch.model.MatchButton;
import daniel.rocha.carnaval2015.utils.NavigationHelper;
import daniel.rocha.carnaval2015.utils.ViewHelper;
import daniel.rocha.carnaval2015.utils.bloco.CarnaCrushRequestManager;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class MatchSearchActivity extends BaseActivity implements
    MatchSearchContract.View, TryMatchListener, GetPossibleMatchesListener {

  @BindView(R.id.publisherAdView)
  PublisherAdView publisherAdView;
  @BindView(R.id.swipeFlingAdapterView)
  SwipeFlingAdapterView swipeFlingAdapterView;
  @BindView(R.id.layCards)
  LinearLayout layCards;
  @BindView(R.id.layBts)
  LinearLayout layBts;
  @BindView(R.id.layLoading)
  LinearLayout layLoading;
  @BindView(R.id.layWithoutPossibleMatches)
  LinearLayout layWithoutPossibleMatches;
  @BindView(R.id.textWithoutPossibleMatches)
  TextView textWithoutPossibleMatches;
  @BindView(R.id.textBlocoName)
  TextView textBlocoName;
  @BindView(R.id.textLikeQty)
  TextView textLikeQty;
  @BindView(R.id.textSuperLikeQty)
  TextView textSuperLikeQty;
  @BindView(R.id.backImageView)
  ImageView backImageView;

  /**
   * Created in onCreate with this activity as its view; fetch and match requests go through it and
   * report back to the listener callbacks below.
   */
  MatchSearchPresenter presenter;

  private Dialog popupDialog;

  private GetPossibleMatchesResponse possibleMatchesResponse;

  private int likesQtyToday;
  private int superLikesQtyToday;
  private int superLikeVideosQty;

  /**
   * Paging cursor for the next page request, taken from the last user in totalList; the first load
   * passes null instead.
   */
  private String oldestCreatedAt;

  private SwipeCardAdapter swipeCardAdapter;
  /**
   * Every user fetched so far, in arrival order; it does not shrink when a card leaves, so the
   * positions sent with tryMatch and the paging cursor both come from it.
   */
  private ArrayList<User> totalList = new ArrayList<>();
  /**
   * Backs the card adapter; the top card is index 0, and removeFromSwipeList removes it when a
   * card leaves.
   */
  private ArrayList<User> showedList = new ArrayList<>(); //lista que aparece ao usuario
  private User lastUserRemoved;

  private String TAG = "MatchSearch";
  /**
   * Set by superLikeClick just before it flings the top card right, so onRightCardExit sends no
   * second, ordinary like for that card and clears the flag instead.
   */
  private boolean isSuperLike = false;
  /**
   * Set when the details screen reports a blocked user; the forced left swipe that follows then
   * sends no dislike, and onLeftCardExit clears the flag.
   */
  private boolean isToIgnoreFunction = false;

  /**
   * Records which rewarded popup started the current video; onRewarded uses it to pick which
   * reward to confirm with the server.
   */
  private MatchButton matchButton;

  private RewardedVideoAd mRewardedVideoAd;

  public static final String EVENT_ID_KEY = "EVENT_ID_KEY";
  public static final String EVENT_NAME_KEY = "EVENT_NAME_KEY";

  private int eventId;
  private String eventName;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_match_search);
    ButterKnife.bind(this);
    presenter = new MatchSearchPresenter(this);
    initToolbar();

    // Create an ad request.
    PublisherAdRequest request = new PublisherAdRequest.Builder().build();

    // Start loading the ad.
    publisherAdView.loadAd(request);
    // Listen for any Ad failures.
    publisherAdView.setAdListener(getDefaultAdListener());

    //Trata dados da intent
    if (savedInstanceState != null) {
      // A recreated activity takes the event from its saved state; a fresh start reads the intent,
      // with -1 as eventId when the extra is absent.
      eventId = savedInstanceState.getInt(EVENT_ID_KEY);
      eventName = savedInstanceState.getString(EVENT_NAME_KEY);
    } else {
      eventId = getIntent().getIntExtra(EVENT_ID_KEY, -1);
      eventName = getIntent().getStringExtra(EVENT_NAME_KEY);
    }
    textBlocoName.setText(eventName);

    // The adapter works on showedList itself, so adding to or removing from that list and then
    // calling notifyDataSetChanged is what changes the cards.
    swipeCardAdapter = new SwipeCardAdapter(this, getLayoutInflater(), showedList);
    swipeFlingAdapterView.setAdapter(swipeCardAdapter);

    swipeFlingAdapterView.setFlingListener(new SwipeFlingAdapterView.onFlingListener() {

      @Override
      public void removeFirstObjectInAdapter() {
        removeFromSwipeList();
      }

      @Override
      public void onLeftCardExit(Object dataObject) {

        if (!isToIgnoreFunction) {
          String analyticsLabel = AnalyticsManager.INSTANCE
              .formatAnalyticsLabel(MatchSearchActivity.this, String.valueOf(eventId));
          AnalyticsManager.INSTANCE.trackEvent(getString(R.string.carnaCrushCategory),
              getString(R.string.unLikeAction), analyticsLabel);

          User user = (User) dataObject;
          // The position sent is the user's index in totalList, not in showedList.
          int position = getUserListPosition(user);
          tryMatch(user.getId(), UserMatchStatus.DISLIKE.getIntValue(), position, false);
        } else {
          isToIgnoreFunction = false;
        }
      }

      @Override
      public void onRightCardExit(Object dataObject) {
        if (!isSuperLike) {
          User user = (User) dataObject;

          // With no likes left, the card is put back at the front of showedList and the
          // rewarded-video popup is offered, so the same user returns once likes are earned.
          // Example: likesQtyToday is 1, the first right swipe sends a like and tryMatch drops it
          // to 0, and the next right swipe lands in the else branch.
          if (likesQtyToday > 0) {
            String analyticsLabel = AnalyticsManager.INSTANCE
                .formatAnalyticsLabel(MatchSearchActivity.this, String.valueOf(eventId));
            AnalyticsManager.INSTANCE
                .trackEvent(getString(R.string.carnaCrushCategory), getString(R.string.likeAction),
                    analyticsLabel);

            int position = getUserListPosition(user);
            tryMatch(user.getId(), UserMatchStatus.LIKE.getIntValue(), position, false);
          } else {
            //Joga o usuario para frente da lista novamente para o proximo refresh
            showedList.add(0, user);
            swipeCardAdapter.notifyDataSetChanged();
            showLikeRewardedPopup();
          }
        } else {
          isSuperLike = false;
        }
      }

      @Override
      public void onAdapterAboutToEmpty(int itemsInAdapter) {
        // Requests the next page without the loading screen, using the createdAt of the last
        // fetched user as the cursor; with nothing fetched yet it sends null, as the first load
        // does.
        oldestCreatedAt = null;
        if (totalList.size() > 0) {
          oldestCreatedAt = totalList.get(totalList.size() - 1).getCreatedAt();
        }
        getPossibleMatches(eventId, oldestCreatedAt, false);
      }

      @Override
      public void onScroll(float scrollProgressPercent) {
      }

    });

    // Optionally add an OnItemClickListener
    swipeFlingAdapterView.setOnItemClickListener(new SwipeFlingAdapterView.OnItemClickListener() {

      @Override
      public void onItemClicked(int itemPosition, Object dataObject) {

        User user = (User) dataObject;
        Bundle bundle = new Bundle();
        bundle.putInt("USER_ID_KEY", user.getId());
        bundle.putString(EVENT_NAME_KEY, eventName);

        // The full User reaches the details screen as a sticky EventBus event, while the bundle
        // carries only its id and the event name; onActivityResult checks for the request code
        // used here.
        EventBus.getDefault().postSticky(user);
        NavigationHelper
            .goToActivityWithResult(MatchSearchActivity.this, MatchDetailsActivity.class, bundle,
                MatchDetailsActivity.MATCH_DETAILS_CODE);

      }
    });
    //VIDEO REWARDED CONTROLLER
    mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
    mRewardedVideoAd.setRewardedVideoAdListener(getRewardedListener());
    // Starts loading a rewarded video straight away, so one may be ready by the time likes or
    // super likes run out.
    loadRewardedVideo();

    // First page: no cursor, and showLoading is true, so the loading layout replaces the cards
    // until a result arrives.
    getPossibleMatches(eventId, null, true);
  }

  @Override
  public void onResume() {
    // Keeps the rewarded ad in step with the activity lifecycle; onPause and onDestroy forward
    // their events the same way.
    mRewardedVideoAd.resume(this);
    super.onResume();
  }

  @Override
  public void onPause() {
    mRewardedVideoAd.pause(this);
    super.onPause();
  }

  @Override
  public void onDestroy() {
    mRewardedVideoAd.destroy(this);
    super.onDestroy();
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {

    if (requestCode == MatchDetailsActivity.MATCH_DETAILS_CODE && resultCode == RESULT_OK) {
      if (data != null) {
        boolean blockUser = data
            .getBooleanExtra(MatchDetailsActivity.MATCH_DETAILS_BLOCK_TAG, false);
        boolean reportUser = data
            .getBooleanExtra(MatchDetailsActivity.MATCH_DETAILS_REPORT_TAG, false);

        // A block and a report both dismiss the top card with a left swipe, but only a block sets
        // the ignore flag, so a reported user still gets a dislike request while a blocked one
        // does not.
        if (blockUser || reportUser) {
          if (blockUser) {
            isToIgnoreFunction = true;
          }
          swipeFlingAdapterView.getTopCardListener().selectLeft();
        }
      }
    }
  }

  private void getPossibleMatches(int eventId, String oldestCreatedAt, boolean showLoading) {
    presenter.getPossibleMatches(this, eventId, oldestCreatedAt, showLoading, this);
  }

  /**
   * Decrements the local counter before the request: a super like spends one super like, a plain
   * like spends one like, and a dislike spends nothing. updateTextLikesQtyState then shows the new
   * values, clamped at zero.
   */
  private void tryMatch(int userId, int matchStatusId, int listPosition, boolean isSuperLike) {
    TryMatchRequestParams params = new TryMatchRequestParams();
    params.setEventId(eventId);
    params.setMatchStatusId(matchStatusId);
    params.setUserId(userId);
    params.setSuperLike(isSuperLike);

    if (isSuperLike) {
      this.superLikesQtyToday--;
    } else {
      if (matchStatusId == UserMatchStatus.LIKE.getIntValue()) {
        this.likesQtyToday--;
      }
    }

    updateTextLikesQtyState();

    presenter.tryMatch(this, listPosition, params, this);
  }

  private void removeFromSwipeList() {
    // The size check keeps a remove on an empty list from throwing; once no cards are left, the
    // like buttons are hidden.
    if (showedList.size() > 0) {
      Log.d("LIST", "removed object!");
      showedList.remove(0);
    }

    swipeCardAdapter.notifyDataSetChanged();

    if (showedList.size() == 0) {
      layBts.setVisibility(View.GONE);
    }
  }

  /**
   * Linear search of totalList by user id that returns the first matching index, or -1 if the user
   * is not there; tryMatch passes that value on to the presenter unchanged.
   */
  private int getUserListPosition(User user) {
    int position;
    for (position = 0; position < totalList.size(); position++) {
      if (totalList.get(position).getId() == user.getId()) {
        return position;
      }
    }

    return -1;
  }


  @Override
  public void onSaveInstanceState(Bundle savedInstanceState) {
    super.onSaveInstanceState(savedInstanceState);

    // Only the event id and name are saved; the fetched lists and counters are not, so a recreated
    // activity loads the first page again from onCreate.
    savedInstanceState.putInt(EVENT_ID_KEY, eventId);
    savedInstanceState.putString(EVENT_NAME_KEY, eventName);
  }

  //RECUPERA INSTANCIAS SALVAS NAS MUDANCAS DE CONFIGURACOES
  @Override
  protected void onRestoreInstanceState(Bundle savedInstanceState) {
    super.onRestoreInstanceState(savedInstanceState);

    // Repeats what onCreate has already read from the same bundle.
    eventId = savedInstanceState.getInt(EVENT_ID_KEY);
    eventName = savedInstanceState.getString(EVENT_NAME_KEY);
  }

  @Override
  public void initToolbar() {
  }

  @Override
  public void showProgress() {
    // Called only for loads with showLoading true; it hides the cards, the buttons and the empty
    // message behind the loading layout.
    layBts.setVisibility(View.GONE);
    layCards.setVisibility(View.GONE);
    layWithoutPossibleMatches.setVisibility(View.GONE);
    layLoading.setVisibility(View.VISIBLE);
  }

  @Override
  public void hideProgress() {
    layLoading.setVisibility(View.GONE);
  }

  @Override
  public void showList() {
    layBts.setVisibility(View.VISIBLE);
    layCards.setVisibility(View.VISIBLE);
    layWithoutPossibleMatches.setVisibility(View.VISIBLE);
    layLoading.setVisibility(View.GONE);
  }

  @Override
  public void showErrorMessage(String message) {
    layBts.setVisibility(View.GONE);
    layCards.setVisibility(View.GONE);
    layWithoutPossibleMatches.setVisibility(View.VISIBLE);
    layLoading.setVisibility(View.GONE);
    textWithoutPossibleMatches.setText(message);
  }

  @OnClick(R.id.buttonNoLike)
  public void noLikeClick() {
    // The buttons trigger the same fling as a swipe, so the counter check and the match requests
    // happen in the exit callbacks, not here.
    swipeFlingAdapterView.getTopCardListener().selectLeft();
  }

  @OnClick(R.id.buttonLike)
  public void likeClick() {
    swipeFlingAdapterView.getTopCardListener().selectRight();
  }

  @OnClick(R.id.buttonSuperLike)
  public void superLikeClick() {
    // With super likes left and a User on top, the request is sent here with the super-like flag
    // before the card is flung, since onRightCardExit then skips it. With none left, the rewarded
    // popup is offered instead.
    if (superLikesQtyToday > 0) {
      if (swipeCardAdapter.getItem(0) instanceof User) {
        String analyticsLabel = AnalyticsManager.INSTANCE
            .formatAnalyticsLabel(MatchSearchActivity.this, String.valueOf(eventId));
        AnalyticsManager.INSTANCE
            .trackEvent(getString(R.string.carnaCrushCategory), getString(R.string.superLikeAction),
                analyticsLabel);
        User user = (User) swipeCardAdapter.getItem(0);
        int position = getUserListPosition(user);
        tryMatch(user.getId(), UserMatchStatus.LIKE.getIntValue(), position, true);
        isSuperLike = true;
        swipeFlingAdapterView.getTopCardListener().selectRight();
      }
    } else {
      showSuperLikeRewardedPopup();
    }
  }

  @OnClick(R.id.backImageView)
  public void backImageViewClick() {
    super.onBackPressed();
  }

  @OnClick(R.id.activity_default_button_try_again)
  public void tryAgainGetPossibleMatchesClick() {
    // Drops every fetched user and requests the first page again, with the loading screen and no
    // cursor.
    totalList = new ArrayList<>();
    showedList = new ArrayList<>();
    getPossibleMatches(eventId, null, true);
  }

  @Override
  public void onTryMatchStart(boolean showLoading) {
  }

  @Override
  public void onTryMatchSuccess(String message) {
  }

  @Override
  public void onTryMatchError(String errorMessage) {
    oldestCreatedAt = null;
    // A failed match request replaces the cards with the empty-state layout, which shows the
    // server message.
    showErrorMessage(errorMessage);
  }

  @Override
  public void onGetPossibleMatchesStart(boolean showLoading) {
    // Paging requests pass false here, so the cards stay visible while more are fetched.
    if (showLoading) {
      showProgress();
    }
  }

  @Override
  public void onGetPossibleMatchesSuccess(GetPossibleMatchesResponse response) {
    hideProgress();
    showList();
    ArrayList<User> users = response.getUsers();

    // Counters are refreshed from the server only when the page has users; an empty page leaves
    // them as they are and, if no cards remain, hides the buttons.
    if (users != null && users.size() > 0) {
      this.superLikesQtyToday = response.getSuperLikesQtyToday();
      this.superLikeVideosQty = response.getSuperLikeVideosQty();
      this.likesQtyToday = response.getLikesQtyToday();
      updateTextLikesQtyState();

      // New users are appended to both lists after the cards still showing, so the current top
      // card stays on top.
      totalList.addAll(users);
      showedList.addAll(users);

      swipeCardAdapter = new SwipeCardAdapter(this, getLayoutInflater(), showedList);
      swipeFlingAdapterView.setAdapter(swipeCardAdapter);
    } else {
      if (showedList.size() == 0) {
        layBts.setVisibility(View.GONE);
      }
    }
  }

  private void updateTextLikesQtyState() {
    // Both counters are clamped at zero before being shown, so a negative value from a decrement
    // or a server response is displayed as 0.
    if (this.likesQtyToday < 0) {
      this.likesQtyToday = 0;
    }
    if (this.superLikesQtyToday < 0) {
      this.superLikesQtyToday = 0;
    }

    this.textLikeQty.setVisibility(View.VISIBLE);
    this.textLikeQty.setText(String.valueOf(this.likesQtyToday));
    this.textSuperLikeQty.setVisibility(View.VISIBLE);
    this.textSuperLikeQty.setText(String.valueOf(this.superLikesQtyToday));
  }

  @Override
  public void onGetPossibleMatchesError(String errorMessage) {
    hideProgress();
    showErrorMessage(errorMessage);
  }

  @Override
  public Activity getCurrentActivity() {
    return this;
  }

  private RewardedVideoAdListener getRewardedListener() {
    return new RewardedVideoAdListener() {
      @Override
      public void onRewardedVideoAdLoaded() {
      }

      @Override
      public void onRewardedVideoAdOpened() {
      }

      @Override
      public void onRewardedVideoStarted() {
      }

      @Override
      public void onRewardedVideoAdClosed() {
        // The ad is reloaded after a close, a reward and a load failure, so a video may be ready
        // the next time a popup asks for one.
        loadRewardedVideo();
      }

      @Override
      public void onRewarded(RewardItem rewardItem) {
        // matchButton is set just before show(), so the reward goes to the counter whose popup
        // started the video; any value other than LIKE confirms a super like.
        if (matchButton == MatchButton.LIKE) {
          confirmLikeRewardedPopup();
        } else {
          confirmSuperLikeRewardedPopup();
        }
        loadRewardedVideo();
      }

      @Override
      public void onRewardedVideoAdLeftApplication() {
      }

      @Override
      public void onRewardedVideoAdFailedToLoad(int i) {
        loadRewardedVideo();
      }

      @Override
      public void onRewardedVideoCompleted() {
      }
    };
  }

  private void loadRewardedVideo() {
    // The ad unit comes from a string resource, and this one load serves both the like and the
    // super-like popups.
    mRewardedVideoAd.loadAd(getString(R.string.like_rewarded_video),
        new AdRequest.Builder().addTestDevice("D34D03C0AB0F1AC722ED392A0B52F1D4").build());
  }

  private void showLikeRewardedPopup() {
    CarnaCrushRequestManager
        .showLikeRewardedPopup(this, (dialogInterface, i) -> {
          // The popup's button callback plays the video only if one has loaded; otherwise it shows
          // a toast and starts a new load.
          if (this.mRewardedVideoAd.isLoaded()) {
            this.matchButton = MatchButton.LIKE;
            this.mRewardedVideoAd.show();
          } else {
            ViewHelper.showToast(this,
                "Não há videos disponiveis no momento, tente novamente mais tarde");
            loadRewardedVideo();
          }
        });
  }

  private void confirmLikeRewardedPopup() {
    CarnaCrushRequestManager
        .confirmLikeRewardedPopup(this, new ConfirmLikeRewardedListener() {
          @Override
          public void onConfirmLikeRewardedSuccess(WatchLikeVideoResponse response) {
            // The server's like count replaces the local one rather than being added to it.
            likesQtyToday = response.getLikesQtyToday();
            updateTextLikesQtyState();
          }
        });
  }

  private void showSuperLikeRewardedPopup() {
    CarnaCrushRequestManager
        .showSuperLikeRewardedPopup(this,
            (dialogInterface, i) -> verifySuperLikeRewardedPopup());
  }

  private void verifySuperLikeRewardedPopup() {
    CarnaCrushRequestManager
        .verifySuperLikeRewardedPopup(this,
            new VerifySuperLikeRewardedListener() {
              @Override
              public void onVerifySuperLikeRewardedSuccess(
                  CanWatchSuperLikeVideoResponse response) {
                // The server decides whether a super-like video may be watched; if not, an alert
                // is shown and no video plays.
                if (response.canWatchSuperLikeVideo()) {
                  if (mRewardedVideoAd.isLoaded()) {
                    matchButton = MatchButton.SUPERLIKE;
                    mRewardedVideoAd.show();
                  } else {
                    ViewHelper.showToast(MatchSearchActivity.this,
                        "Não há videos disponíveis no momento, tente novamente mais tarde");
                    loadRewardedVideo();
                  }
                } else {
                  ViewHelper.showAlert(MatchSearchActivity.this, "Opss",
                      "Você já enviou MegaLike após assistir um video hoje :/ "
                          + "Continue buscando seus contatinhos dando aquele like!!");
                }
              }
            });
  }

  private void confirmSuperLikeRewardedPopup() {
    CarnaCrushRequestManager
        .confirmSuperLikeRewardedPopup(this,
            new ConfirmSuperLikeRewardedListener() {
              @Override
              public void onConfirmSuperLikeRewardedSuccess(
                  WatchSuperLikeVideoResponse response) {
                // Both super-like values are taken from the server reply and replace the local
                // counts.
                superLikesQtyToday = response.getSuperLikesQtyToday();
                superLikeVideosQty = response.getSuperLikeVideosQty();
                updateTextLikesQtyState();
              }
            });
  }
}
