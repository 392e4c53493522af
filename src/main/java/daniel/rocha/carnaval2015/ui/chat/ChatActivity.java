/*
 * Shows a one-to-one chat with a matched user. It finds the other user and the event in a sticky
 * MatchesResponse or in notification extras, loads pages of messages through ChatPresenter, and
 * sends messages while tracking a count of remaining messages that the server supplies. Messages
 * live in allMessagesList, which ChatAdapter is built over, with the newest at index 0 and older
 * pages appended at the end. When the count reaches zero the user can watch a rewarded video, and
 * the server confirms the reward and returns a new count. Each sent message is written back into
 * the MatchesResponse, which is reposted as a sticky event.
 */
package daniel.rocha.carnaval2015.ui.chat;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import daniel.rocha.carnaval2015.R;
import daniel.rocha.carnaval2015.api.model.CanWatchSendMessageVideoRequest;
import daniel.rocha.carnaval2015.api.model.GetLastMessagesResponse;
import daniel.rocha.carnaval2015.api.model.MatchesResponse;
import daniel.rocha.carnaval2015.api.model.SendMessageParams;
import daniel.rocha.carnaval2015.api.model.SendMessageResponse;
import daniel.rocha.carnaval2015.api.model.WatchSendMessageVideoResponse;
import daniel.rocha.carnaval2015.listener.ConfirmSendMessageRewardedListener;
import daniel.rocha.carnaval2015.model.BlocoModel;
import daniel.rocha.carnaval2015.model.Message;
import daniel.rocha.carnaval2015.model.NotificationChatModel;
import daniel.rocha.carnaval2015.model.NotificationNewMatchModel;
import daniel.rocha.carnaval2015.model.User;
import daniel.rocha.carnaval2015.persistence.AppPreferences;
import daniel.rocha.carnaval2015.ui.BaseActivity;
import daniel.rocha.carnaval2015.ui.chat.adapter.ChatAdapter;
import daniel.rocha.carnaval2015.ui.chat.listener.GetLastMessagesListener;
import daniel.rocha.carnaval2015.ui.chat.listener.SendMessageListener;
import daniel.rocha.carnaval2015.ui.matchDetails.MatchDetailsActivity;
import daniel.rocha.carnaval2015.utils.EndlessRecyclerOnScrollListener;
import daniel.rocha.carnaval2015.utils.NavigationHelper;
import daniel.rocha.carnaval2015.utils.StringHelper;
import daniel.rocha.carnaval2015.utils.ViewHelper;
import daniel.rocha.carnaval2015.utils.bloco.CarnaCrushRequestManager;
import daniel.rocha.carnaval2015.utils.ui.AvenirTextView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class ChatActivity extends BaseActivity implements ChatContract.View, RewardedVideoAdListener, GetLastMessagesListener, SendMessageListener {

    private ChatPresenter presenter;

    @BindView(R.id.chatRecyclerView)
    RecyclerView recyclerView;

    @BindView(R.id.layLoading)
    LinearLayout layLoading;

    @BindView(R.id.layError)
    LinearLayout layError;

    @BindView(R.id.layWithoutMessages)
    LinearLayout layWithoutMessages;

    @BindView(R.id.textError)
    TextView textError;

    @BindView(R.id.editText)
    EditText editText;

    @BindView(R.id.imageSendMessage)
    ImageView imageSendMessage;

    @BindView(R.id.progressSendMessage)
    ProgressBar progressSendMessage;

    @BindView(R.id.textChatName)
    AvenirTextView textChatName;

    @BindView(R.id.perfilImageView)
    ImageView perfilImageView;

    @BindView(R.id.backImageView)
    ImageView backImageView;

    @BindView(R.id.layMessage)
    LinearLayout layMessage;

    @BindView(R.id.textRemainingMessages)
    AvenirTextView textRemainingMessages;

    @BindView(R.id.imageChatRewardedVideo)
    ImageView imageChatRewardedVideo;

    @BindView(R.id.publisherAdView)
    PublisherAdView publisherAdView;

    int fim;

    @BindView(R.id.layDetails)
    LinearLayout layDetails;

    /**
     * Built over allMessagesList; each change this class makes to that list is followed by
     * notifyDataSetChanged on this adapter.
     */
    ChatAdapter chatAdapter;

    private User currentUser;

    /**
     * chatUser and blocoModel are assigned only in initChat, which finishes the activity when they
     * are missing, so the other methods use them without null checks.
     */
    private User chatUser;
    private MatchesResponse matchesResponse;
    BlocoModel blocoModel;

    private RewardedVideoAd mRewardedVideoAd;

    private final String TAG = "ChatActivity";
    /**
     * Holds the newest message at index 0 and the oldest loaded one at the end, matching the
     * reversed layout set up in initRecycler.
     */
    private ArrayList<Message> allMessagesList;

    /**
     * Count of messages the user may still send, replaced by every page, send and reward response;
     * it stays 0 until the first response arrives and gates both sendMessage and tryWatchRewarded.
     */
    private int remainingMessages;

    /**
     * Set from the intent extras; together with isFromChatNotification it decides whether back
     * returns to the previous screen or to the default activity.
     */
    private boolean isFromNewMatchPopup;
    public static final String IS_FROM_NEW_MATCH = "IS_FROM_NEW_MATCH";
    public static final String NEW_MATCH_MODEL = "NEW_MATCH_MODEL";

    public static final String CHAT_MODEL_NOTIFICATION = "CHAT_MODEL_NOTIFICATION";
    public static final String IS_FROM_CHAT_NOTIFICATION = "IS_FROM_CHAT_NOTIFICATION";
    private boolean isFromChatNotification;

    /**
     * Action name of the local broadcast that chatMessageReceiver listens for.
     */
    public static final String chatPushReceiverName = "chatPushReceiverName";

    public ChatActivity() {
        allMessagesList = new ArrayList<>();

        remainingMessages = 0;
        isFromNewMatchPopup = false;
        isFromChatNotification = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);

        // Binding must come after setContentView so the @BindView fields resolve, and before any
        // of those views is touched.
        ButterKnife.bind(this);

        PublisherAdRequest adRequest = new PublisherAdRequest.Builder().build();
        publisherAdView.loadAd(adRequest);
        publisherAdView.setAdListener(getDefaultAdListener());

        // Created before initChat, which calls presenter.getMessages straight away.
        presenter = new ChatPresenter(this);

        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // the activity.
        LocalBroadcastManager.getInstance(this).registerReceiver(chatMessageReceiver,
                new IntentFilter(chatPushReceiverName));


        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        // The listener is set before the first load so the load and reward callbacks reach this
        // activity.
        mRewardedVideoAd.setRewardedVideoAdListener(this);
        loadRewardedVideoAd();

        currentUser = new AppPreferences(this).getCurrentUser();

        // Removing the sticky event consumes it, so a later chat screen cannot pick up this match.
        // It is null when the chat is opened from a push, and the extras below can replace it.
        matchesResponse = EventBus.getDefault().removeStickyEvent(MatchesResponse.class);

        // Caso abra por notificação
        if(getIntent().getExtras() != null) {
            Gson gson = new Gson();

            // New-match extras take precedence: the chat-notification flag is read only when the
            // new-match flag is false, so at most one of the two flags ends up true.
            isFromNewMatchPopup = getIntent().getExtras().getBoolean(IS_FROM_NEW_MATCH, false);
            if(isFromNewMatchPopup) {
                String notificationNewMatchModelString = getIntent().getExtras().getString(NEW_MATCH_MODEL);
                NotificationNewMatchModel notificationNewMatchModel = gson.fromJson(notificationNewMatchModelString, NotificationNewMatchModel.class);

                matchesResponse = new MatchesResponse();
                matchesResponse.setUser(notificationNewMatchModel.getUser());
                matchesResponse.setBlocoModel(notificationNewMatchModel.getBlocoModel());
            }
            else {
                isFromChatNotification = getIntent().getExtras().getBoolean(IS_FROM_CHAT_NOTIFICATION, false);
                if (isFromChatNotification) {
                    // Populando campos com os dados previamente salvos no PUSH
                    String notificationChatModelString = getIntent().getExtras().getString(CHAT_MODEL_NOTIFICATION);
                    NotificationChatModel notificationChatModel = gson.fromJson(notificationChatModelString, NotificationChatModel.class);
                    populateFieldsByNotificationChatModel(notificationChatModel);
                }
            }
        }

        // Runs last so it sees whichever of the three sources filled matchesResponse.
        initChat();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The request code is the one layDetailsClick starts the details screen with.
        if(requestCode == MatchDetailsActivity.MATCH_DETAILS_CODE && resultCode == RESULT_OK && data != null) {
            boolean isBlock = data.getBooleanExtra(MatchDetailsActivity.MATCH_DETAILS_BLOCK_TAG, false);
            boolean isReport = data.getBooleanExtra(MatchDetailsActivity.MATCH_DETAILS_REPORT_TAG, false);

            // After a block or a report the chat is not returned to; the back stack is cleared and
            // the default activity opens instead.
            if(isBlock || isReport) {
                NavigationHelper.goToActivityCleaningBackStack(this, AppPreferences.DEFAULT_ACTIVITY);
            }
        }
    }

    private void initChat() {
        // All three must be present. Otherwise a toast is shown and the activity finishes, so the
        // methods below can rely on chatUser and blocoModel being set.
        if(matchesResponse != null && matchesResponse.getUser() != null && matchesResponse.getBlocoModel() != null) {
            chatUser = matchesResponse.getUser();
            blocoModel = matchesResponse.getBlocoModel();

            // A null date asks for the first page; onLoadMore passes a message date to get older
            // pages.
            presenter.getMessages(this, chatUser.getId(), null, this);

            initViews();
            initRecycler();
        }
        else {
            ViewHelper.showToast(this, "Chat inválido. Tente novamente");
            this.finish();
        }
    }

    /**
     * A chat push carries only the event id and name, so the BlocoModel built here has just those
     * two fields, and those are the only ones confirmWatchSendMessageVideo and layDetailsClick
     * read.
     */
    private void populateFieldsByNotificationChatModel(NotificationChatModel notificationChatModel) {
        matchesResponse = new MatchesResponse();

        // User
        matchesResponse.setUser(notificationChatModel.getUser());

        BlocoModel blocoModel = new BlocoModel();
        blocoModel.setId(notificationChatModel.getEventId());
        blocoModel.setName(notificationChatModel.getEventName());
        matchesResponse.setBlocoModel(blocoModel);
    }

    @Override
    public void onBackPressed() {
        // When opened from a push or from the new-match popup there may be no previous screen, so
        // back goes to the default activity with the back stack cleared.
        if(isFromChatNotification || isFromNewMatchPopup) {
            NavigationHelper.goToActivityCleaningBackStack(this, AppPreferences.DEFAULT_ACTIVITY);
        }
        else {
            super.onBackPressed();
        }
    }

    @OnClick(R.id.backImageView)
    public void backClick() {
        onBackPressed();
    }

    @OnClick(R.id.btTryAgain)
    public void tryAgainClick() {
        // Empties the list the adapter holds, so a retry loads the first page again.
        allMessagesList.clear();
        // With the list empty again, onGetLastMessagesStart shows the full spinner, and the first
        // successful page scrolls to the bottom.
        presenter.getMessages(this, chatUser.getId(), null, this);
    }

    private void initRecycler() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        // Reverse layout puts index 0 at the bottom, and stacking from the end keeps it anchored
        // there, so the newest message sits just above the input and scrolling up reveals older
        // ones.
        linearLayoutManager.setStackFromEnd(true);
        linearLayoutManager.setReverseLayout(true);

        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(int current_page) {
                // The createdAt of the list's last element, the oldest loaded message, is the
                // cursor for the next older page; this assumes at least one message is already
                // loaded when paging fires.
                String lastMessageDate = allMessagesList.get(allMessagesList.size() - 1).getCreatedAt();
                presenter.getMessages(ChatActivity.this, chatUser.getId(), lastMessageDate, ChatActivity.this);
            }
        });

        chatAdapter = new ChatAdapter(this, currentUser, allMessagesList);
        recyclerView.setAdapter(chatAdapter);
    }

    public void scrollToBottom() {
        ViewHelper.scrollToBottom(recyclerView);
    }

    @Override
    public void initViews() {
        textChatName.setText(chatUser.getName());

        if(chatUser.hasValidImageUrl()) {
            Picasso.with(this).load(chatUser.getPerfilImageUrl()).into(perfilImageView);
        }
        else {
            perfilImageView.setImageResource(R.drawable.profile_avatar_placeholder);
        }

        // Still 0 at this point; onGetLastMessagesSuccess writes the real count.
        textRemainingMessages.setText(String.valueOf(remainingMessages));
    }

    @Override
    public void showProgress() {
        // Each of the four state methods sets the list, empty, loading and error panels so that
        // exactly one is visible; sending is disabled only in the loading and error states.
        recyclerView.setVisibility(View.GONE);
        imageSendMessage.setEnabled(false);
        layWithoutMessages.setVisibility(View.GONE);
        layLoading.setVisibility(View.VISIBLE);
        layError.setVisibility(View.GONE);
    }

    @Override
    public void hideProgress() {
        // Hides only the spinner and leaves the next state to the caller, as
        // onGetLastMessagesSuccess does with showList or showEmptyList.
        layLoading.setVisibility(View.GONE);
    }

    @Override
    public void showList() {
        recyclerView.setVisibility(View.VISIBLE);
        imageSendMessage.setEnabled(true);
        layWithoutMessages.setVisibility(View.GONE);
        layLoading.setVisibility(View.GONE);
        layError.setVisibility(View.GONE);

        // Also turns the send button back from its in-progress look, since addNewMessage goes
        // through here after a send.
        progressSendMessage.setVisibility(View.GONE);
        imageSendMessage.setVisibility(View.VISIBLE);
    }


    @Override
    public void showErrorMessage(String msg) {
        recyclerView.setVisibility(View.GONE);
        imageSendMessage.setEnabled(false);
        layWithoutMessages.setVisibility(View.GONE);
        layLoading.setVisibility(View.GONE);
        layError.setVisibility(View.VISIBLE);

        textError.setText(msg);
    }

    private void showEmptyList() {
        recyclerView.setVisibility(View.GONE);
        // Sending stays enabled so the first message can be written in an empty chat.
        imageSendMessage.setEnabled(true);
        layWithoutMessages.setVisibility(View.VISIBLE);
        layLoading.setVisibility(View.GONE);
        layError.setVisibility(View.GONE);
    }

    @Override
    public void onSendMessageStart() {
        progressSendMessage.setVisibility(View.VISIBLE);
        imageSendMessage.setVisibility(View.INVISIBLE);
        // Input is locked while the request runs, so the text cleared on success is the text that
        // was sent.
        editText.setEnabled(false);
    }

    @Override
    public void onSendMessageSuccess(SendMessageResponse sendMessageResponse) {
        progressSendMessage.setVisibility(View.GONE);
        imageSendMessage.setVisibility(View.VISIBLE);

        editText.setText("");
        editText.setEnabled(true);

        // The response carries both the stored message and the updated remaining count.
        addNewMessage(sendMessageResponse.getMessage(), sendMessageResponse.getRemainingMessages());
    }

    public void setRemainingMessages(int remainMessages) {
        remainingMessages = remainMessages;
        textRemainingMessages.setText(String.valueOf(remainingMessages));
    }

    public void addNewMessage(Message message, int remainMessages) {

        // Posted to the UI thread because it touches views and the adapter; while the first page
        // is still loading, the message is not inserted at all.
        runOnUiThread(() -> {
            if(layLoading.getVisibility() != View.VISIBLE) {
                showList();
                setRemainingMessages(remainMessages);

                // Index 0 is the newest slot, which the reversed layout shows at the bottom.
                allMessagesList.add(0, message);
                chatAdapter.notifyDataSetChanged();
                scrollToBottom();

                // The match's last-message fields are updated and the object is reposted as a
                // sticky event, so a screen that later reads MatchesResponse sees this message as
                // the latest one.
                matchesResponse.setLastSentMessageDate(message.getCreatedAt());
                matchesResponse.setLastSentMessage(message.getMessage());
                matchesResponse.setLastSentMessageUserId(message.getUserSenderId());

                EventBus.getDefault().postSticky(matchesResponse);
            }
        });

    }

    public User getChatUser() {
        return chatUser;
    }

    @Override
    public void onSendMessageError(String errorMessage) {
        progressSendMessage.setVisibility(View.GONE);
        imageSendMessage.setVisibility(View.VISIBLE);
        editText.setEnabled(true);

        ViewHelper.showToast(this, errorMessage);
    }

    @OnClick(R.id.layDetails) public void layDetailsClick() {
        // The full user goes out as a sticky event for the details screen, while the bundle
        // carries only the id and the event name.
        EventBus.getDefault().postSticky(chatUser);

        Bundle bundle = new Bundle();
        bundle.putInt("USER_ID_KEY", chatUser.getId());
        bundle.putString("EVENT_NAME_KEY", blocoModel.getName());

    	// Started for a result with MATCH_DETAILS_CODE so that onActivityResult can react to a
    	// block or a report.
    	NavigationHelper.goToActivityWithResult(this, MatchDetailsActivity.class, bundle, MatchDetailsActivity.MATCH_DETAILS_CODE);
    }

    @OnClick(R.id.imageSendMessage) public void sendMessage() {
        // Nothing happens while the first page loads. With messages left, blank or whitespace-only
        // text is ignored and the untrimmed text is sent; with none left, an alert offers a
        // rewarded video instead.
        if(layLoading.getVisibility() != View.VISIBLE) {
            if(remainingMessages > 0) {
                if(!editText.getText().toString().trim().equals("")) {
                    SendMessageParams sendMessageParams = new SendMessageParams();
                    sendMessageParams.setMessage(editText.getText().toString());
                    presenter.sendMessage(this, chatUser.getId(), sendMessageParams, this);
                }
            }
            else {
                // The positive button shows the video when one is loaded and otherwise starts a
                // new load; the negative button only closes the dialog.
                ViewHelper.showAlert(this, "Epaaaa",
                        "Será que o contatinho vai te dar bola? Se quiser enviar mais 1 mensagem eu te aconselho a esperar uma resposta ou clicar no raio para facilitar o desafio "
                                + StringHelper.getEmojiByUnicode(0x1F61C), "Assistir", "Entendi",
                        (dialog, which) -> {
                            if(mRewardedVideoAd.isLoaded()) {
                                mRewardedVideoAd.show();
                            }
                            else {
                                ViewHelper.showToast(this, "Não há videos disponiíveis no momento, tente novamente mais tarde");
                                loadRewardedVideoAd();
                            }
                        }, (dialog, which) -> {

                        });
            }
        }
    }

    /**
     * Of the RewardedVideoAdListener callbacks, only onRewarded and onRewardedVideoAdFailedToLoad
     * act; this one and the other empty ones do nothing.
     */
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

    }

    @Override
    public void onRewarded(RewardItem rewardItem) {
        // The extra message is granted by the server, not locally; the new count arrives in
        // confirmWatchSendMessageVideo's callback.
        confirmWatchSendMessageVideo();
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {

    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {
        Log.e(TAG, "Falha ao carregar video. Tente Novamente");
        // Starts another load at once, so every failure leads straight to a new attempt.
        loadRewardedVideoAd();
    }

    @Override
    public void onRewardedVideoCompleted() {

    }

    @Override
    public void onResume() {
        // The rewarded-video instance is told about resume, pause and destroy so it follows this
        // activity's lifecycle.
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
        // Pairs with the registration in onCreate.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(chatMessageReceiver);

        super.onDestroy();
    }

    private void loadRewardedVideoAd() {
        // The ad unit id comes from a string resource; the request also marks one device as a test
        // device.
        mRewardedVideoAd.loadAd(getString(R.string.chat_rewarded_video), new AdRequest.Builder()
                .addTestDevice("D34D03C0AB0F1AC722ED392A0B52F1D4")
                .build());
    }

    @Override
    public void onGetLastMessagesStart() {
        // The full-screen spinner shows only for the first page; later pages load while the list
        // stays visible.
        if(allMessagesList.size() == 0) {
            showProgress();
        }
    }

    private BroadcastReceiver chatMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only logs and shows a toast without touching the list, and any exception thrown by
            // the toast is caught and ignored.
            Log.d("ChatReceiver", "Chegou Mensagem");
            try {
                ViewHelper.showToast(context, "Chegou no ChatActivity");
            }
            catch (Exception e) {

            }
        }
    };

    @Override
    public void onGetLastMessagesSuccess(GetLastMessagesResponse response) {
        hideProgress();

        // The count in every page response replaces the local one.
        remainingMessages = response.getRemainingMessages();
        textRemainingMessages.setText(String.valueOf(remainingMessages));

        ArrayList<Message> tmpList = response.getMessages();
        if(tmpList != null && tmpList.size() > 0) {
            // Each page is appended after the messages already loaded, so older pages land at the
            // top of the reversed list.
            allMessagesList.addAll(tmpList);
            chatAdapter.notifyDataSetChanged();

            // Equal sizes mean the list was empty before this page, so only the first page jumps
            // to the bottom. For example, a first page of 20 gives 20 == 20 and scrolls, while a
            // second page of 20 gives 40 != 20 and keeps the user's position.
            if(allMessagesList.size() == tmpList.size()) {
                scrollToBottom();
            }

            // Posts the list's last element, the same message onLoadMore uses as its cursor, as a
            // sticky event.
            EventBus.getDefault().postSticky(allMessagesList.get(allMessagesList.size() - 1));

            showList();
        }
        else {
            // An empty page shows the empty state only when nothing is loaded; when earlier pages
            // exist the list stays as it is.
            if(allMessagesList.size() == 0) {
                showEmptyList();
            }
        }
    }

    @Override
    public void onGetLastMessagesError(String errorMessage) {
        showErrorMessage(errorMessage);
    }

    @OnClick(R.id.imageChatRewardedVideo) public void imageChatRewardedVideoClick() {
        tryWatchRewarded();
    }

    private void tryWatchRewarded() {
        // The video is offered only once the count is 0; with messages left, an alert shows the
        // count instead.
        if(remainingMessages != 0) {
            ViewHelper.showAlert(this, "Quer mais mensagens?",
                    "Você ainda tem " + remainingMessages + " para enviar. Utilize essa opção quando acabar o seu estoque :)");
        }
        else {
            if(mRewardedVideoAd.isLoaded()) {
                mRewardedVideoAd.show();
            }
            else {
                ViewHelper.showToast(this, "Não há videos disponiveis no momento, tente novamente mais tarde");
                loadRewardedVideoAd();
            }
        }
    }

    private void confirmWatchSendMessageVideo() {
        CanWatchSendMessageVideoRequest canWatchSendMessageVideoRequest = new CanWatchSendMessageVideoRequest();
        // The request names the other user and the event, so the reward applies to this chat.
        canWatchSendMessageVideoRequest.setUserReceivedId(chatUser.getId());
        canWatchSendMessageVideoRequest.setEventId(blocoModel.getId());

        CarnaCrushRequestManager.confirmSendMessageRewarded(this, canWatchSendMessageVideoRequest, new ConfirmSendMessageRewardedListener() {
            @Override
            public void onConfirmSendMessageRewardedSuccess(WatchSendMessageVideoResponse watchSendMessageVideoResponse) {
                // Replaces the count with the server's value, which lets sendMessage go ahead once
                // it is above 0.
                remainingMessages = watchSendMessageVideoResponse.getRemainingMessages();
                textRemainingMessages.setText(String.valueOf(remainingMessages));

                ViewHelper.showToast(ChatActivity.this, "Parabens, agora você pode mandar mensagem para o seu contatinho :)");
            }
        });

        // The next video starts loading right away, without waiting for the confirmation, so one
        // can be ready the next time the count reaches 0.
        loadRewardedVideoAd();
    }

    @Override
    public Activity getCurrentActivity() {
        return this;
    }
}
