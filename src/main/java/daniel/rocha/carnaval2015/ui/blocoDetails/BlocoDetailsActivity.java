/*
 * Shows one bloco's detail screen, where the user can confirm presence, rate the bloco, share it
 * and open its map, tickets, page, comments, mutual friends and match search. onCreate takes the
 * Bloco from a sticky EventBus event, or else an id from saved state or the launching intent. In
 * the id-only case initView finds no bloco and fetches it through BlocoDetailsPresenter before it
 * fills the views. initView fills the fixed parts once, and refreshCustomViews redraws the counts,
 * rating and presence button after each presence, rating or comment change. Those changes also
 * edit the shared bloco field and are posted as sticky BlocoStatusChanged events. The map binds
 * lazily: initMap asks the fragment for a GoogleMap once a bloco exists, and onMapReady centres
 * the map on that bloco.
 */
package daniel.rocha.carnaval2015.ui.blocoDetails;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.hsalf.smilerating.BaseRating;
import com.hsalf.smilerating.SmileRating;
import com.squareup.picasso.Picasso;
import com.wang.avi.AVLoadingIndicatorView;

import daniel.rocha.carnaval2015.CarnaBlocosApplication;
import daniel.rocha.carnaval2015.R;
import daniel.rocha.carnaval2015.analytics.AnalyticsManager;
import daniel.rocha.carnaval2015.api.model.RateParams;
import daniel.rocha.carnaval2015.api.model.RateResponse;
import daniel.rocha.carnaval2015.listener.BlocoStatusChanged;
import daniel.rocha.carnaval2015.listener.ConfirmPresenceListener;
import daniel.rocha.carnaval2015.listener.GetBlocoDetailsListener;
import daniel.rocha.carnaval2015.login.LoginManager;
import daniel.rocha.carnaval2015.login.LoginType;
import daniel.rocha.carnaval2015.model.Bloco;
import daniel.rocha.carnaval2015.model.BlocoModel;
import daniel.rocha.carnaval2015.model.NotificationCustomModel;
import daniel.rocha.carnaval2015.model.Rate;
import daniel.rocha.carnaval2015.model.User;
import daniel.rocha.carnaval2015.persistence.AppPreferences;
import daniel.rocha.carnaval2015.ui.BaseActivity;
import daniel.rocha.carnaval2015.ui.blocoDetails.listener.GetRateListener;
import daniel.rocha.carnaval2015.ui.blocoDetails.listener.RateListener;
import daniel.rocha.carnaval2015.ui.blocoDetails.route.BlocoRouteAdapter;
import daniel.rocha.carnaval2015.ui.comments.CommentsActivity;
import daniel.rocha.carnaval2015.ui.facebookMutualFriends.FacebookMutualFriendsActivity;
import daniel.rocha.carnaval2015.ui.matchSearch.MatchSearchActivity;
import daniel.rocha.carnaval2015.utils.ImageHelper;
import daniel.rocha.carnaval2015.utils.NavigationHelper;
import daniel.rocha.carnaval2015.utils.StringHelper;
import daniel.rocha.carnaval2015.utils.ViewHelper;
import daniel.rocha.carnaval2015.utils.ui.CustomAppRater;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

public class BlocoDetailsActivity extends BaseActivity implements BlocoDetailsContract.View, ConfirmPresenceListener, OnMapReadyCallback {

    /**
     * Key for the bloco id in three places: the launching intent extra, the saved-state entry and
     * the bundle passed to the comments screen.
     */
    public static final String BLOCO_ID_KEY = "BLOCO_ID_KEY";
    /**
     * Intent extra that holds a JSON notification payload; it is read only when
     * IS_FROM_SERVER_PUSH is also true.
     */
    public static final String JSON_OBJ = "JSON_OBJ";
    public static final String IS_FROM_SERVER_PUSH = "IS_FROM_SERVER_PUSH";
    /**
     * Saved-state key for isFromPush; unlike the public keys above, it is never read from an
     * intent.
     */
    private static final String IS_FROM_PUSH_KEY = "IS_FROM_PUSH_KEY";
    /**
     * Zoom level passed to CameraUpdateFactory.newLatLngZoom in onMapReady.
     */
    private final int ZOOM = 15;
    /**
     * Id of the shown bloco; -1 is the default when the intent carries no id, and
     * getBlocoFromServer closes the screen on that value.
     */
    private int blocoId;
    /**
     * Current bloco; null until it arrives by sticky event or by server fetch. Presence results
     * replace it, while rating and comment results edit its model in place.
     */
    private Bloco bloco;
    private BlocoDetailsPresenter blocoDetailsPresenter;
    private GoogleMap googleMap;
    private BlocoRouteAdapter blocoRouteAdapter;
    /**
     * The user's own rating, cached after a successful lookup so that reopening the dialog skips
     * the request; it stays null while the server reports no rating.
     */
    private Rate myRate;
    /**
     * Last dialog built by showRate, kept so that the rating callbacks and the cancel button can
     * dismiss it.
     */
    private Dialog rateDialog;
    private AppPreferences appPreferences;
    /**
     * True when the screen was opened through the intent path rather than from a sticky Bloco; it
     * makes back navigation reset the task instead of returning.
     */
    private boolean isFromPush = false;

    /**
     * Running rating requests, set when each request starts and nulled in its callbacks, so the
     * dialog's cancel button only cancels calls that are still in flight.
     */
    private Call<RateResponse> rateCall;
    private Call<Rate> getRateCall;


    //Layouts
    @BindView(R.id.backImageView)
    ImageView backImageView;
    @BindView(R.id.textViewTitle)
    TextView textViewTitle;
    @BindView(R.id.layBlocoPerfil)
    RelativeLayout layBlocoPerfil;
    @BindView(R.id.layLoadingBloco)
    LinearLayout layLoadingBloco;
    @BindView(R.id.layBlocoDetais)
    LinearLayout layBlocoDetais;
    @BindView(R.id.layBlocoEstimatedQty)
    LinearLayout layBlocoEstimatedQty;
    @BindView(R.id.layConfirmedQty)
    LinearLayout layConfirmedQty;
    @BindView(R.id.layMessagesQty)
    LinearLayout layMessagesQty;
    @BindView(R.id.layBlocoDescription)
    LinearLayout layBlocoDescription;
    @BindView(R.id.layRoute)
    LinearLayout layRoute;
    @BindView(R.id.layMap)
    LinearLayout layMap;
    @BindView(R.id.progressConfirmPresence)
    AVLoadingIndicatorView progressConfirmPresence;
    @BindView(R.id.layRate)
    LinearLayout layRate;
    @BindView(R.id.layBlocoGender)
    RelativeLayout layBlocoGender;
    @BindView(R.id.layMapFragment)
    LinearLayout layMapFragment;
    @BindView(R.id.layCanceled)
    LinearLayout layCanceled;
    @BindView(R.id.layTicketAndFacebookPage)
    LinearLayout layTicketAndFacebookPage;

    @BindView(R.id.layPublisherView)
    RelativeLayout layPublisherView;

    //TextViews
    @BindView(R.id.txtBlocoHour)
    TextView txtBlocoHour;
    @BindView(R.id.txtBlocoDate)
    TextView txtDate;
    @BindView(R.id.txtBlocodescription)
    TextView txtBlocodescription;
    @BindView(R.id.txtBlocoPerfil)
    TextView txtBlocoPerfil;
    @BindView(R.id.txtBlocoGender)
    TextView txtBlocoGender;

    @BindView(R.id.txtBlocoNeighborhood)
    TextView txtBlocoNeighborhood;
    @BindView(R.id.txtAddress)
    TextView txtAddress;
    @BindView(R.id.txtBlocoDetailsEstimatedQty)
    TextView txtBlocoDetailsEstimatedQty;
    @BindView(R.id.txtBlocoDetailsConfirmedQty)
    TextView txtBlocoDetailsConfirmedQty;
    @BindView(R.id.txtBlocoDetailsMsgsQty)
    TextView txtBlocoDetailsMsgsQty;
    @BindView(R.id.txtBlocoButtonPresence)
    TextView txtBlocoButtonPresence;
    @BindView(R.id.txtBlocoDetailsShareMessage)
    TextView txtBlocoDetailsShareMessage;
    @BindView(R.id.txtRate)
    TextView txtRate;
    @BindView(R.id.txtRatesQty)
    TextView txtRatesQty;
    //ImageView
    @BindView(R.id.imageBloco)
    ImageView imageBloco;
    @BindView(R.id.imageMapPlaceholder)
    ImageView imageMapPlaceholder;

    @BindView(R.id.recyclerViewRoutes)
    RecyclerView recyclerViewRoutes;

    //buttons
    @BindView(R.id.btBlocoPresence)
    CardView btBlocoPresence;
    @BindView(R.id.btCarnacrush)
    CardView btCarnacrush;
    @BindView(R.id.btShareBloco)
    CardView btShareBloco;
    @BindView(R.id.btContact)
    CardView btContact;
    @BindView(R.id.btBuyTicket)
    CardView btBuyTicket;
    @BindView(R.id.btFacebookPageLink)
    CardView btFacebookPageLink;


    //Rate RatingBar
    @BindView(R.id.blocoRatingBar)
    RatingBar ratingBar;

    @BindView(R.id.publisherAdView)
    PublisherAdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bloco_new_details);
        // Binding must come before the ad view or any other @BindView field is touched below.
        ButterKnife.bind(this);

        //Google Ads
        PublisherAdRequest publisherAdRequest = new PublisherAdRequest.Builder().build();
        adView.loadAd(publisherAdRequest);
        // getDefaultAdListener is inherited, as this class does not declare it.
        adView.setAdListener(getDefaultAdListener());


        blocoDetailsPresenter = new BlocoDetailsPresenter(this);
        // Preferences supply the current user for the match checks and the current city for
        // address-based map links.
        appPreferences = new AppPreferences(this);
        // removeStickyEvent returns the posted Bloco and also clears it, so a recreated activity
        // does not find it again and falls through to the saved-state branch.
        bloco = EventBus.getDefault().removeStickyEvent(Bloco.class);
        if (bloco != null) {
            blocoId = bloco.getBlocoModel().getId();
        } else if (savedInstanceState != null) {
            blocoId = savedInstanceState.getInt(BLOCO_ID_KEY);
            isFromPush = savedInstanceState.getBoolean(IS_FROM_PUSH_KEY);
        } else {
            // The intent path counts as a push launch. A missing id extra gives -1, which
            // getBlocoFromServer rejects.
            blocoId = getIntent().getIntExtra(BLOCO_ID_KEY, -1);
            isFromPush = true;

            // The JSON payload is handled only when the server-push flag is set and the extra
            // exists; if either is missing, the payload is skipped without a message.
            boolean hasJsonObject = getIntent().getBooleanExtra(IS_FROM_SERVER_PUSH, false);
            if (hasJsonObject && getIntent().hasExtra(JSON_OBJ)) {
                String notificationCustomJSON = getIntent().getStringExtra(JSON_OBJ);
                handleCustomNotification(notificationCustomJSON);
            }

        }

        initToolbar();
        // With a null bloco this starts the server fetch instead of filling the views.
        initView(bloco);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The map is requested on every resume; initMap returns early once googleMap is set or
        // while the bloco is still null, and a bloco fetched later requests it on arrival.
        initMap();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the id and the push flag are saved; the full Bloco is rebuilt from the server after
        // recreation.
        outState.putInt(BlocoDetailsActivity.BLOCO_ID_KEY, blocoId);
        outState.putBoolean(IS_FROM_PUSH_KEY, isFromPush);

    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Runs after onCreate and writes the same saved id into blocoId again; the push flag is
        // restored only in onCreate.
        blocoId = savedInstanceState.getInt(BlocoDetailsActivity.BLOCO_ID_KEY);
    }


    /**
     * Fetches the bloco by id and shows the loading layout while the request runs. On success it
     * wraps the returned model in a new Bloco, fills the views and requests the map, which
     * onResume could not do while bloco was null. On error it shows the message and closes the
     * screen.
     */
    private void getBlocoFromServer() {
        GetBlocoDetailsListener getBlocoDetailsListener = new GetBlocoDetailsListener() {

            @Override
            public void onGetBlocoStart() {
                showLoading();
            }

            @Override
            public void onGetBlocoSuccess(BlocoModel blocoModel) {
                bloco = new Bloco();
                bloco.setBlocoModel(blocoModel);
                initView(bloco);
                hideLoading();
                initMap();

            }

            @Override
            public void onGetBlocoError(String errorMessage) {
                ViewHelper.showToast(BlocoDetailsActivity.this, errorMessage);
                // Closing on error leaves no half-filled screen, since the views need a loaded
                // bloco.
                finish();
            }

        };

        if (blocoId != -1) {
            blocoDetailsPresenter.getBloco(this, blocoId, getBlocoDetailsListener);
        } else {
            ViewHelper.showToast(BlocoDetailsActivity.this, "Bloco inválido");
            finish();
        }
    }

    /**
     * Fills the screen from a loaded bloco, or starts the fetch when given null; the fetch's
     * success callback calls this method again with the new bloco.
     */
    private void initView(final Bloco bloco) {

        if (bloco == null) {
            getBlocoFromServer();
        } else {
            hideLoading();
            BlocoModel blocoModel = bloco.getBlocoModel();

            textViewTitle.setText(blocoModel.getName());

            // A null or empty image URL goes straight to the model's default drawable, and a
            // failed Picasso load falls back to the same drawable.
            if (blocoModel.getImageUrl() != null && !blocoModel.getImageUrl().equals("")) {
                Picasso.with(this).load(blocoModel.getImageUrl()).error(blocoModel.getDefaultImageReference()).into(imageBloco);
            } else {
                imageBloco.setImageResource(blocoModel.getDefaultImageReference());
            }
            txtDate.setText(bloco.getFormatedFullDate());
            txtBlocoHour.setText(bloco.getFormatedHour());

            txtAddress.setText(bloco.getFormatedAddress());
            txtBlocoNeighborhood.setText(blocoModel.getNeighborhood());
            //Musical genres
            List<String> formatedMusicalGenres = bloco.getFormatedMusicalGenres();
            if (formatedMusicalGenres.size() > 0) {
                layBlocoGender.setVisibility(View.VISIBLE);
                StringBuilder sb = new StringBuilder();
                int lastGenreIndex = formatedMusicalGenres.size() - 1;
                for (int i = 0; i <= lastGenreIndex; i++) {
                    sb.append(formatedMusicalGenres.get(i));
                    boolean isLast = i == lastGenreIndex;
                    if (!isLast) {
                        sb.append(" / ");
                    }
                }
                txtBlocoGender.setText(sb.toString());
            } else {
                layBlocoGender.setVisibility(View.GONE);
            }
            // The profile row and the description row below are shown only for non-null, non-empty
            // text and are hidden otherwise.
            if (blocoModel.getPerfil() != null && !blocoModel.getPerfil().isEmpty()) {
                layBlocoPerfil.setVisibility(View.VISIBLE);
                txtBlocoPerfil.setText(blocoModel.getPerfil());
            } else {
                layBlocoPerfil.setVisibility(View.GONE);
            }

            //Localização
            if (bloco.hasGeoPoint()) {
                imageMapPlaceholder.setVisibility(View.GONE);
            } else {
                layMapFragment.setVisibility(View.GONE);
            }

            //Share
            txtBlocoDetailsShareMessage.setText(getString(R.string.bloco_details_share_message) + StringHelper.getEmojiByUnicode(0X1F61C));


            //Descrição
            String description = blocoModel.getDescription();
            if (description != null && !description.isEmpty()) {
                layBlocoDescription.setVisibility(View.VISIBLE);
                txtBlocodescription.setText(blocoModel.getDescription());
            } else {
                layBlocoDescription.setVisibility(View.GONE);
            }

            //Percurso
            ArrayList<String> formatedPercurso = bloco.getFormatedPercurso();
            // A null or empty route list hides the route section; otherwise a fresh adapter is
            // built on each fill.
            if (formatedPercurso != null && formatedPercurso.size() > 0) {
                layRoute.setVisibility(View.VISIBLE);
                blocoRouteAdapter = new BlocoRouteAdapter(this, formatedPercurso);
                recyclerViewRoutes.setLayoutManager(new LinearLayoutManager(this));
                recyclerViewRoutes.setAdapter(blocoRouteAdapter);
            } else {
                layRoute.setVisibility(View.GONE);
            }

            //Ticket and facebook
            String ticketUrl = blocoModel.getTicketUrl();
            String facebookLink = blocoModel.getFacebookLink();
            boolean hasTicketUrl = ticketUrl != null && !ticketUrl.isEmpty();
            boolean hasFacebookPage = facebookLink != null && !facebookLink.isEmpty();
            if (!hasTicketUrl && !hasFacebookPage) {
                layTicketAndFacebookPage.setVisibility(View.GONE);
            } else {
                layTicketAndFacebookPage.setVisibility(View.VISIBLE);
                btBuyTicket.setVisibility(hasTicketUrl ? View.VISIBLE : View.GONE);
                btFacebookPageLink.setVisibility(hasFacebookPage ? View.VISIBLE : View.GONE);
            }
            //Estimativa
            if (blocoModel.getEstimatedQty() > 0) {
                layBlocoEstimatedQty.setVisibility(View.VISIBLE);
                String estimatedText = blocoModel.getEstimatedQtyText() != null ? blocoModel.getEstimatedQtyText() : StringHelper.formatNumberWithCommmas(blocoModel.getEstimatedQty());
                txtBlocoDetailsEstimatedQty.setText(estimatedText + " pessoas");
            } else {
                layBlocoEstimatedQty.setVisibility(View.GONE);
            }

            // The match button gets its listener in code and is left out of the ButterKnife click
            // handler.
            btCarnacrush.setOnClickListener(v -> BlocoDetailsActivity.this.goToCarnaCrush());

            refreshCustomViews(bloco);

        }

        // Runs on both branches, including the null branch where the fetch has only been started.
        CustomAppRater.INSTANCE.showIfNeeds(this);
    }

    /**
     * Redraws the parts that change after the first load: rating, counts, and the presence and
     * match buttons. It is called after the first fill and again after each presence, rating or
     * comment change, with the current bloco.
     */
    private void refreshCustomViews(Bloco bloco) {

        BlocoModel blocoModel = bloco.getBlocoModel();
        boolean isLoggedIn = LoginManager.isLoggedIn(this);

        // Negative counts from the model are shown as 0, here and for the confirmed and comment
        // counts below.
        int ratesQty = blocoModel.getRatesQty() > 0 ? blocoModel.getRatesQty() : 0;
        ratingBar.setRating((float) blocoModel.getRate());
        txtRatesQty.setText(ratesQty + " Avaliações");

        double blocoRate = blocoModel.getRate();

        // Non-zero rates always show one decimal, e.g. 4.37 shows "4.4", while a zero rate shows
        // "0" instead of "0.0".
        NumberFormat decimalRateFormat = new DecimalFormat("0.0");
        if (blocoRate == 0) {
            decimalRateFormat = new DecimalFormat("0.#");
        }

        // Hides the spinner shown by onConfirmPresenceStart and brings the button text back.
        progressConfirmPresence.setVisibility(View.GONE);
        txtBlocoButtonPresence.setVisibility(View.VISIBLE);
        txtRate.setText(decimalRateFormat.format(blocoRate));

        int confirmedQty = blocoModel.getConfirmedQty() > 0 ? blocoModel.getConfirmedQty() : 0;
        int commentsQty = blocoModel.getCommentsQty() > 0 ? blocoModel.getCommentsQty() : 0;

        txtBlocoDetailsConfirmedQty.setText(confirmedQty + " confirmados");
        txtBlocoDetailsMsgsQty.setText(commentsQty + " mensagens");

        progressConfirmPresence.setVisibility(View.GONE);

        //Ajustes do botão
        btCarnacrush.setEnabled(true);
        // Button states, checked in order: an inactive bloco shows as cancelled with both buttons
        // disabled. A bloco that already happened keeps presence disabled and changes only text
        // and colour by whether the user confirmed. An upcoming bloco enables presence.
        if (!blocoModel.isActive()) {
            btCarnacrush.setEnabled(false);
            btCarnacrush.setCardBackgroundColor(getResources().getColor(R.color.very_light_pink));
            btBlocoPresence.setEnabled(false);
            btBlocoPresence.setCardBackgroundColor(getResources().getColor(R.color.bt_grey_light_background));
            layCanceled.setVisibility(View.VISIBLE);
            txtBlocoButtonPresence.setText("CANCELADO");
            txtBlocoButtonPresence.setTextColor(getResources().getColor(R.color.colorPrimary));
        } else {
            if (blocoModel.hasOccurred()) {
                btCarnacrush.setCardBackgroundColor(getResources().getColor(R.color.very_light_pink));
                btBlocoPresence.setEnabled(false);
                layCanceled.setVisibility(View.GONE);
                if (blocoModel.isConfirmed()) {
                    btBlocoPresence.setCardBackgroundColor(getResources().getColor(R.color.bt_green_dark_background));
                    txtBlocoButtonPresence.setText("Você foi nesse bloco " + StringHelper.getEmojiByUnicode(0X1F648));
                    txtBlocoButtonPresence.setTextColor(getResources().getColor(R.color.white));
                } else {
                    btBlocoPresence.setCardBackgroundColor(getResources().getColor(R.color.bt_grey_light_background));
                    txtBlocoButtonPresence.setText("Poxa...O bloco já rolou " + StringHelper.getEmojiByUnicode(0X1F635));
                    txtBlocoButtonPresence.setTextColor(getResources().getColor(R.color.colorPrimary));
                }
            } else {
                btBlocoPresence.setEnabled(true);
                layCanceled.setVisibility(View.GONE);
                if (blocoModel.isConfirmed()) {
                    btCarnacrush.setCardBackgroundColor(getResources().getColor(R.color.watermelon));
                    btBlocoPresence.setCardBackgroundColor(getResources().getColor(R.color.light_moss_green));
                    txtBlocoButtonPresence.setText("Presença Confirmada");
                    txtBlocoButtonPresence.setTextColor(getResources().getColor(R.color.white));
                    // A confirmed upcoming bloco still sends clicks to the presenter's
                    // confirmPresence with this bloco.
                    btBlocoPresence.setOnClickListener(v -> BlocoDetailsActivity.this.confirmPresence(bloco));

                } else {
                    btCarnacrush.setCardBackgroundColor(getResources().getColor(R.color.very_light_pink));
                    btBlocoPresence.setCardBackgroundColor(getResources().getColor(R.color.very_light_pink));
                    txtBlocoButtonPresence.setText("Confirmar Presença");
                    txtBlocoButtonPresence.setTextColor(getResources().getColor(R.color.white));
                    // The login state is read once at the top of each refresh; while logged out, a
                    // click shows a toast and sends no request.
                    if (!isLoggedIn) {
                        btBlocoPresence.setOnClickListener(v -> ViewHelper.showToast(BlocoDetailsActivity.this, "Faça login para confirmar presença"));
                    } else {
                        btBlocoPresence.setOnClickListener(v -> BlocoDetailsActivity.this.confirmPresence(bloco));
                    }
                }

            }
        }
    }

    /**
     * The loading and content layouts are shown one at a time; showLoading and hideLoading always
     * switch both.
     */
    private void showLoading() {
        layLoadingBloco.setVisibility(View.VISIBLE);
        layBlocoDetais.setVisibility(View.GONE);
    }

    private void hideLoading() {
        layLoadingBloco.setVisibility(View.GONE);
        layBlocoDetais.setVisibility(View.VISIBLE);
    }


    /**
     * The activity is both the view and the ConfirmPresenceListener, so the result comes back
     * through the onConfirmPresence methods below.
     */
    private void confirmPresence(Bloco bloco) {
        blocoDetailsPresenter.confirmPresence(this, bloco, this);
    }

    /**
     * Opens the match search only after five checks in this order: logged in, presence confirmed,
     * the user's public match flag on, bloco active, bloco not yet happened. The first failing
     * check shows its own toast. The search screen gets the bloco id and name under EVENT_ID_KEY
     * and EVENT_NAME_KEY.
     */
    private void goToCarnaCrush() {
        boolean isLoggedIn = LoginManager.isLoggedIn(this);
        if (isLoggedIn) {
            // The user comes from AppPreferences here, while showMutualFriends reads it through
            // LoginManager.
            User currentUser = appPreferences.getCurrentUser();
            boolean isConfirmed = bloco.getBlocoModel().isConfirmed();
            if (isConfirmed) {
                if (currentUser.getPublicMatch()) {
                    boolean isActive = bloco.getBlocoModel().isActive();
                    if (isActive) {
                        boolean hasOccurred = bloco.getBlocoModel().hasOccurred();
                        if (!hasOccurred) {
                            Bundle b = new Bundle();
                            b.putInt("EVENT_ID_KEY", blocoId);
                            b.putString("EVENT_NAME_KEY", bloco.getBlocoModel().getName());
                            NavigationHelper.goToActivity(this, MatchSearchActivity.class, b);
                        } else {
                            ViewHelper.showToast(BlocoDetailsActivity.this, "Esse bloco já rolou, mas tem muito contatinho esperando em outros blocos :)");
                        }

                    } else {
                        ViewHelper.showToast(BlocoDetailsActivity.this, "Não tem CarnaCrush para bloco cancelado :(");
                    }
                } else {
                    ViewHelper.showToast(BlocoDetailsActivity.this, "Você está com o CarnaCrush desligado, vai lá rapidinho no seu perfil...");
                }
            } else {
                ViewHelper.showToast(BlocoDetailsActivity.this, "Confirme presença antes de encontrar seus contatinhos :)");
            }
        } else {
            ViewHelper.showToast(BlocoDetailsActivity.this, "Faça login para participar do CarnaCrush");
        }
    }

    @Override
    public void onBackPressed() {
        // After a push launch, back clears the stack and opens the default activity. Otherwise the
        // possibly changed bloco is posted as a sticky event before leaving, so a subscriber that
        // registers later still receives it.
        if (isFromPush) {
            NavigationHelper.goToActivityCleaningBackStack(this, AppPreferences.DEFAULT_ACTIVITY);
        } else {
            EventBus.getDefault().postSticky(new BlocoStatusChanged(bloco));
            super.onBackPressed();
        }
    }

    /**
     * One ButterKnife handler covers all the plain click targets; the presence and match buttons
     * get their listeners in code instead.
     */
    @OnClick({R.id.backImageView, R.id.layRate, R.id.layMap, R.id.layConfirmedQty, R.id.layMessagesQty, R.id.btShareBloco, R.id.btContact, R.id.btBuyTicket, R.id.btFacebookPageLink})
    public void onViewClicked(View v) {
        switch (v.getId()) {
            case R.id.backImageView:
                BlocoDetailsActivity.this.onBackPressed();
                break;
            case R.id.btBuyTicket:
                BlocoDetailsActivity.this.showTickets();
                break;
            case R.id.btContact:
                BlocoDetailsActivity.this.sendContact();
                break;
            case R.id.btFacebookPageLink:
                BlocoDetailsActivity.this.showFacebookPage();
                break;
            case R.id.btShareBloco:
                BlocoDetailsActivity.this.shareBloco();
                break;
            case R.id.layMap:
                BlocoDetailsActivity.this.showAddressInMap();
                break;
            case R.id.layConfirmedQty:
                BlocoDetailsActivity.this.showMutualFriends();
                break;
            case R.id.layMessagesQty:
                BlocoDetailsActivity.this.showComments();

                break;
            // Rating needs, in order, a login, a confirmed presence and an active bloco; each
            // failing check shows its own toast.
            case R.id.layRate:
                boolean isLoggedIn = LoginManager.isLoggedIn(this);
                if (isLoggedIn) {
                    if (bloco.getBlocoModel().isConfirmed()) {
                        if (bloco.getBlocoModel().isActive()) {
                            BlocoDetailsActivity.this.showRate();
                        } else {
                            ViewHelper.showToast(BlocoDetailsActivity.this, "Infelizmente esse bloco foi cancelado :(");
                        }
                    } else {
                        ViewHelper.showToast(BlocoDetailsActivity.this, "Você precisa confirmar presença para avaliar um bloco");
                    }
                } else {
                    ViewHelper.showToast(BlocoDetailsActivity.this, "Você precisa estar logado para avaliar um bloco");
                }
                break;
        }
    }

    /**
     * Mutual friends need a login whose type is FACEBOOK; that screen gets the bloco id and name
     * under "eventId" and "eventName".
     */
    private void showMutualFriends() {
        if (LoginManager.isLoggedIn(this)) {
            User currentUser = LoginManager.getCurrentUser(this);
            if (currentUser.getLoginType() == LoginType.FACEBOOK) {
                Bundle b = new Bundle();
                b.putInt("eventId", blocoId);
                b.putString("eventName", bloco.getBlocoModel().getName());
                NavigationHelper.goToActivity(this, FacebookMutualFriendsActivity.class, b);
            } else {
                ViewHelper.showToast(BlocoDetailsActivity.this, "É necessário estar logado com o Facebook para visualizar seus amigos em comum");
            }
        } else {
            ViewHelper.showToast(BlocoDetailsActivity.this, "É necessário estar logado para visualizar seus amigos em comum");
        }
    }

    /**
     * Does nothing while the bloco is still loading. Otherwise it logs a share event and opens the
     * system chooser with a plain-text message: a line with the bloco name, then its custom
     * details, then the app link, separated by the platform line separator.
     */
    private void shareBloco() {
        if (bloco != null) {
            BlocoModel blocoModel = bloco.getBlocoModel();
            AnalyticsManager.INSTANCE.trackEvent(
                    getString(R.string.shareCategory),
                    getString(R.string.shareBlocoAction),
                    AnalyticsManager.INSTANCE.formatAnalyticsLabel(this, bloco.getStringId())
            );
            Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
            String appLink = getPackageName();
            sharingIntent.setType("text/plain");
            sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.app_name));
            String blocoShareMessage = "Está sabendo do bloco " + blocoModel.getName() + " ?"
                    + System.getProperty("line.separator")
                    + bloco.getCustomDetails()
                    + System.getProperty("line.separator")
                    + "Confira mais em " + getString(R.string.app_name) + ": " + getString(R.string.one_link_url);

            sharingIntent.putExtra(Intent.EXTRA_TEXT, blocoShareMessage);
            startActivity(Intent.createChooser(sharingIntent, "Compartilhar Bloco"));
        }
    }

    private void shareImageToInstagramStories() {
        Uri uriToDrawable = ImageHelper.getUriToDrawable(this, R.drawable.carnablocos_placeholder);
        String urlToShare = getString(R.string.one_link_url);

        Intent intent = new Intent("com.instagram.share.ADD_TO_STORY");
        intent.setType("image/*");
        intent.putExtra("interactive_asset_uri", uriToDrawable);
        intent.putExtra("content_url", urlToShare);
        intent.putExtra("top_background_color", "#33FF33");
        intent.putExtra("bottom_background_color", "#FF00FF");
        grantUriPermission("com.instagram.android", uriToDrawable, Intent.FLAG_GRANT_READ_URI_PERMISSION);

        // Verify the implicit intent resolves before starting it
        PackageManager packageManager = getPackageManager();
        if (packageManager.resolveActivity(intent, 0) != null) {
            startActivityForResult(intent, 0);
        }
    }

    /**
     * Logs the route event, then opens a maps URL with ACTION_VIEW. It uses coordinates when the
     * bloco has a position, e.g. "...?q=-22.9,-43.2"; otherwise it uses the formatted address
     * followed by ", " and the current city name.
     */
    private void showAddressInMap() {
        AnalyticsManager.INSTANCE.trackEvent(
                getString(R.string.routeCategory),
                getString(R.string.routeAction),
                AnalyticsManager.INSTANCE.formatAnalyticsLabel(this, bloco.getStringId())
        );
        BlocoModel blocoModel = bloco.getBlocoModel();
        String url;
        LatLng position = bloco.getPosition();
        if (position != null) {
            url = "http://maps.google.co.in/maps?q=" + position.latitude + "," + position.longitude;
        } else {
            url = "http://maps.google.co.in/maps?q=" + bloco.getFormatedAddress() + ", " + appPreferences.getCurrentCity().getName();
        }
        Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(myIntent);
    }

    /**
     * Opens the ticket URL in whatever app handles it; the button is visible only when the URL is
     * non-empty.
     */
    private void showTickets() {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(bloco.getBlocoModel().getTicketUrl()));
        startActivity(i);
    }

    /**
     * Works like showTickets for the page link, whose button is likewise shown only for a
     * non-empty link.
     */
    private void showFacebookPage() {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(bloco.getBlocoModel().getFacebookLink()));
        startActivity(i);
    }

    /**
     * Logs a contact event tagged with the user or device id, then composes an email whose subject
     * joins the app name and bloco name, e.g. "<app> - <bloco name>".
     */
    private void sendContact() {
        String userOrDeviceId = CarnaBlocosApplication.getUserOrDeviceId(this);
        AnalyticsManager.INSTANCE.trackEvent(
                getString(R.string.contactCategory),
                getString(R.string.emailAction),
                userOrDeviceId
        );
        String eventStringInfo = getString(R.string.app_name) + " - " + bloco.getBlocoModel().getName();
        String[] emails = new String[]{"contact@app.example"};
        StringHelper.composeEmail(this, emails, eventStringInfo);
    }

    /**
     * Builds the rating dialog, e.g. a stored rate of 4 preselects smile index 3, and choosing
     * index 3 sends 4. The user's rating is fetched only when it is not cached. The positive
     * button sends the selected smile, and the negative button cancels any running request and
     * closes the dialog.
     */
    private void showRate() {
        LayoutInflater li = getLayoutInflater();
        View layout = li.inflate(R.layout.dialog_rate, null);

        SmileRating smileRating = layout.findViewById(R.id.smile_rating);
        AVLoadingIndicatorView progressRate = layout.findViewById(R.id.progressRate);

        smileRating.setNameForSmile(BaseRating.TERRIBLE, "Muito Ruim");
        smileRating.setNameForSmile(BaseRating.BAD, "Ruim");
        smileRating.setNameForSmile(BaseRating.OKAY, "Razoavel");
        smileRating.setNameForSmile(BaseRating.GOOD, "Bom");
        smileRating.setNameForSmile(BaseRating.GREAT, "Muito Bom");


        // Callbacks for loading the user's current rating; the spinner takes the smiles' place
        // until the lookup ends.
        GetRateListener getRateListener = new GetRateListener() {

            @Override
            public void onGetRateStart() {
                smileRating.setVisibility(View.GONE);
                progressRate.setVisibility(View.VISIBLE);
            }


            @Override
            public void onGetRateSuccess(Rate rate) {

                smileRating.setVisibility(View.VISIBLE);
                progressRate.setVisibility(View.GONE);
                // A null rate means no rating exists yet: -1 clears the selection and myRate stays
                // null, so the next dialog fetches again.
                if (rate != null) {
                    myRate = rate;
                    smileRating.setSelectedSmile(rate.getRate() - 1);
                } else {
                    smileRating.setSelectedSmile(-1);
                }
                getRateCall = null;
            }

            @Override
            public void onGetRateError(String errorMessage) {
                // On lookup failure the dialog is closed and a toast is shown instead of an empty
                // selection.
                if (rateDialog != null) {
                    rateDialog.dismiss();
                }
                getRateCall = null;
                ViewHelper.showToast(BlocoDetailsActivity.this, "Falha ao buscar avaliação");
            }
        };

        RateListener rateListener = new RateListener() {
            @Override
            public void onRateStart() {
                smileRating.setVisibility(View.GONE);
                progressRate.setVisibility(View.VISIBLE);
            }

            @Override
            public void onRateSuccess(RateResponse rateResponse) {
                // The server's overall rate and count replace the model values before the header
                // is redrawn.
                bloco.getBlocoModel().setRate(rateResponse.getEventRate());
                bloco.getBlocoModel().setRatesQty(rateResponse.getEventRateQty());
                // Only a rating that is already cached is updated; a first rating leaves myRate
                // null.
                if (myRate != null) {
                    // Smiles are 0-based, stored rates are 1-based
                    myRate.setRate(smileRating.getSelectedSmile() + 1);
                }
                if (rateDialog != null) {
                    rateDialog.dismiss();
                }
                rateCall = null;
                refreshCustomViews(bloco);
                // Posts the changed bloco as a sticky event, as onBackPressed also does.
                EventBus.getDefault().postSticky(new BlocoStatusChanged(bloco));

            }

            @Override
            public void onRateError(String errorMessage) {
                rateCall = null;
                ViewHelper.showToast(BlocoDetailsActivity.this, "Falha ao enviar avaliação");
            }
        };

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this)
                .setTitle("Sua Nota")
                .setCancelable(false)
                .setPositiveButton("Avaliar", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Nothing is sent while no smile is selected (-1).
                        if (smileRating.getSelectedSmile() != -1) {
                            RateParams rateParams = new RateParams();
                            rateParams.setEventId(bloco.getBlocoModel().getId());
                            rateParams.setRate(smileRating.getSelectedSmile() + 1);
                            rateCall = blocoDetailsPresenter.rate(BlocoDetailsActivity.this, rateParams, rateListener);
                        }
                    }
                }).setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Both requests are cancelled because the dialog cannot be dismissed any
                        // other way: it is not cancelable.
                        if (getRateCall != null) {
                            getRateCall.cancel();
                        }
                        if (rateCall != null) {
                            rateCall.cancel();
                        }
                        if (rateDialog != null) {
                            rateDialog.dismiss();
                        }
                    }
                })
                .setView(layout);
        // A cached rating is preselected at once; otherwise the smiles stay hidden behind the
        // spinner until getRateListener reports back.
        if (myRate == null) {
            smileRating.setVisibility(View.GONE);
            progressRate.setVisibility(View.VISIBLE);
            getRateCall = blocoDetailsPresenter.getRate(this, bloco.getBlocoModel().getId(), getRateListener);
        } else {
            smileRating.setVisibility(View.VISIBLE);
            progressRate.setVisibility(View.GONE);
            smileRating.setSelectedSmile(myRate.getRate() - 1);
        }


        // The dialog is kept in rateDialog so that the rating callbacks can dismiss it later.
        rateDialog = alertDialog.create();
        rateDialog.show();
    }

    /**
     * Opens the comments for a result, passing the id and the current count; a returned count is
     * applied in onActivityResult.
     */
    private void showComments() {
        Bundle b = new Bundle();
        b.putInt(BlocoDetailsActivity.BLOCO_ID_KEY, blocoId);
        b.putInt("commentsQty", bloco.getBlocoModel().getCommentsQty());
        NavigationHelper.goToActivityWithResult(this, CommentsActivity.class, b, getResources().getInteger(R.integer.REQUEST_COMMENTS));
    }

    @Override
    public Activity getCurrentActivity() {
        return this;
    }

    @Override
    public void initToolbar() {
    }


    @Override
    public void showList() {

    }

    @Override
    public void showProgress() {

    }

    @Override
    public void hideProgress() {

    }


    @Override
    public void showErrorMessage(String errorMessage, int retryNumbers) {

    }

    /**
     * Disables the button during the request and swaps its text for the spinner; INVISIBLE keeps
     * the text's layout space.
     */
    @Override
    public void onConfirmPresenceStart() {
        btBlocoPresence.setEnabled(false);
        txtBlocoButtonPresence.setVisibility(View.INVISIBLE);
        progressConfirmPresence.setVisibility(View.VISIBLE);
    }

    /**
     * Takes the returned bloco as the current one, posts it as a sticky event and redraws, which
     * also binds the presence click to this bloco.
     */
    @Override
    public void onConfirmPresenceSuccess(Bloco bloco) {
        this.bloco = bloco;

        EventBus.getDefault().postSticky(new BlocoStatusChanged(bloco));
        refreshCustomViews(bloco);
    }

    /**
     * Any presence error shows the message and closes the screen.
     */
    @Override
    public void onConfirmPresenceError(Bloco bloco, String errorMessage) {
        ViewHelper.showToast(BlocoDetailsActivity.this, errorMessage);
        finish();
    }

    /**
     * Applies a new comment count only when the request code matches, the result is OK and the
     * extra is present; the current count is the fallback for getIntExtra.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == getResources().getInteger(R.integer.REQUEST_COMMENTS) && resultCode == RESULT_OK && data.hasExtra("commentsQty")) {
            int commentsQty = data.getIntExtra("commentsQty", bloco.getBlocoModel().getCommentsQty());
            bloco.getBlocoModel().setCommentsQty(commentsQty);
            refreshCustomViews(bloco);
        }
    }

    /**
     * The showDialog value may arrive as a JSON boolean or as a string. Only Boolean true, or
     * exactly the string "true", opens the details dialog; anything else, including null or
     * "TRUE", leaves it closed.
     */
    private void handleCustomNotification(String notificationCustomJSON) {
        Gson gson = new Gson();
        NotificationCustomModel notificationCustomModel = gson.fromJson(notificationCustomJSON, NotificationCustomModel.class);
        boolean showDialog = false;
        if (notificationCustomModel.isShowDialog() instanceof Boolean) {
            showDialog = (boolean) notificationCustomModel.isShowDialog();
        } else if (notificationCustomModel.isShowDialog() instanceof String) {
            showDialog = notificationCustomModel.isShowDialog().equals("true");
        }

        if (showDialog) {
            showNotificationDetails(notificationCustomModel);
        }

    }

    /**
     * Switches from the live map to the placeholder image and shows a short toast.
     */
    private void showMapError() {
        Toast.makeText(this, "Erro ao exibir o mapa", Toast.LENGTH_SHORT).show();
        layMapFragment.setVisibility(View.GONE);
        imageMapPlaceholder.setVisibility(View.VISIBLE);
    }

    /**
     * A null map shows the map error. Otherwise, when the bloco is loaded, the camera animates to
     * its geo point at ZOOM and a marker is placed there; with no bloco the map is stored but not
     * positioned.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;
        if (this.googleMap == null) {
            showMapError();
        } else {
            if (bloco != null) {
                LatLng geoPoint = bloco.getGeoPoint();
                CameraUpdate center =
                        CameraUpdateFactory.newLatLngZoom(geoPoint, ZOOM);

                this.googleMap.animateCamera(center);
                this.googleMap.addMarker(new MarkerOptions().position(geoPoint));
            }
        }
    }

    /**
     * Requests the map asynchronously only while no map is held and the bloco is loaded; once
     * onMapReady stores a map, later calls from onResume do nothing.
     */
    private void initMap() {
        if (googleMap == null && bloco != null) {
            SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.map);
            // A missing map fragment shows the placeholder instead of the map.
            if (mapFragment == null) {
                showMapError();
            } else {
                mapFragment.getMapAsync(this);
            }
        }
    }
}
