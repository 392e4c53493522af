/*
 * Shows which Facebook friends of the logged-in user are also linked to one event, whose id
 * arrives in the "eventId" extra. onCreate binds the views, starts an ad load, checks the extras
 * and the login, then shows a progress dialog and enqueues one request. The callback dismisses the
 * dialog and then fills the list, offers to share the app when the list is empty, or shows an
 * error. Each outcome other than a filled list ends with finish(), either right away or once the
 * user answers the alert. The progress dialog field is the state shared between onCreate and the
 * asynchronous callbacks.
 */
package daniel.rocha.carnaval2015.ui.facebookMutualFriends;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.crashlytics.android.Crashlytics;
import com.facebook.AccessToken;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

import daniel.rocha.carnaval2015.CarnaBlocosApplication;
import daniel.rocha.carnaval2015.R;
import daniel.rocha.carnaval2015.analytics.AnalyticsManager;
import daniel.rocha.carnaval2015.api.ServiceGenerator;
import daniel.rocha.carnaval2015.api.UserAPI;
import daniel.rocha.carnaval2015.api.model.APIError;
import daniel.rocha.carnaval2015.api.model.ErrorUtils;
import daniel.rocha.carnaval2015.model.User;
import daniel.rocha.carnaval2015.persistence.AppPreferences;
import daniel.rocha.carnaval2015.ui.BaseActivity;
import daniel.rocha.carnaval2015.utils.ViewHelper;
import daniel.rocha.carnaval2015.utils.logger.Logger;
import daniel.rocha.carnaval2015.utils.ui.AvenirTextView;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FacebookMutualFriendsActivity extends BaseActivity {

    @SuppressWarnings("FieldCanBeLocal")
    private final String TAG = "FacebookMutualFriends";

    /**
     * Event id read from the intent; despite the field name, it comes from the "eventId" extra.
     */
    private int blocoId;
    /**
     * Progress dialog created in onCreate and dismissed in both callbacks.
     */
    Dialog dialog;

    @BindView(R.id.textBlocoName) AvenirTextView textBlocoName;
    @BindView(R.id.recyclerMutualFriends)
    RecyclerView recyclerMutualFriends;
    @BindView(R.id.publisherAdView) PublisherAdView mPublisherAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_facebook_mutual_friends);

        // Must run after setContentView so the @BindView fields can be found; the bound views are
        // unusable before this.
        ButterKnife.bind(this);

        PublisherAdRequest adRequest = new PublisherAdRequest.Builder().build();

        mPublisherAdView.loadAd(adRequest);
        mPublisherAdView.setAdListener(getDefaultAdListener());

        // Without an "eventId" extra there is nothing to query, so the screen closes; the return
        // is needed because finish() does not end onCreate.
        if (getIntent().getExtras() == null || !getIntent().getExtras().containsKey("eventId")) {
            finish();

            return;
        }

        blocoId = getIntent().getExtras().getInt("eventId");

        // The event name is optional; when it is missing, the title view keeps the text the layout
        // gives it.
        if (getIntent().getExtras().containsKey("eventName")) {
            String blocoName = getIntent().getExtras().getString("eventName");
            textBlocoName.setText(blocoName);
        }

        User currentUser = new AppPreferences(this).getCurrentUser();

        // A logged-out user cannot call the friends endpoint, so they get a toast and the screen
        // closes before any dialog or request is created.
        if (currentUser == null) {
            ViewHelper.showToast(this, "É necessário estar logado");
            finish();

            return;
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerMutualFriends.setLayoutManager(layoutManager);

        // Shown before the request is enqueued and kept in a field so that either callback can
        // dismiss it.
        dialog = ViewHelper.showProgessDialog(this, "Buscando seus amigos em comum");

        UserAPI service = ServiceGenerator.createService(UserAPI.class,
            currentUser, "getMutualFacebookFriends", this
        );

        String accessToken = currentUser.getFacebookAccessToken();
        // When the stored user has no Facebook token, the SDK's current token is used instead, and
        // the substitution is reported to Crashlytics as a non-fatal exception.
        if (accessToken == null || accessToken.isEmpty()) {
            accessToken = AccessToken.getCurrentAccessToken().getToken();

            Crashlytics.logException(new Throwable("MutualFriends - AccessToken invalido, buscando um novo"));
        }

        service.getMutualFacebookFriends(blocoId, accessToken).enqueue(new Callback<ArrayList<User>>() {

            @Override
            public void onResponse(@NonNull Call<ArrayList<User>> call, @NonNull Response<ArrayList<User>> response) {
                // The dialog is dismissed only while the activity is alive, because the response
                // can arrive after the user has left the screen.
                if (!ViewHelper.isActivityDestroyed(FacebookMutualFriendsActivity.this)
                        && dialog != null) {
                    dialog.dismiss();
                }

                if (response.isSuccessful()) {
                    ArrayList<User> mutualFriends = response.body();

                    // A null body is treated like an empty list: both lead to the share prompt
                    // instead of an adapter.
                    if (mutualFriends == null || mutualFriends.size() == 0) {

                        ViewHelper.showAlert(
                            FacebookMutualFriendsActivity.this,
                            "Amigos em comum",
                            "Você não tem nenhum amigo em comum nesse bloco, mas não seja por isso, convoca a galera!!!",
                            "compartilhar", "fechar", (dialog, which) ->  {

                                // The share is tracked with the user or device id before the
                                // chooser opens.
                                AnalyticsManager.INSTANCE.trackEvent(
                                    FacebookMutualFriendsActivity.this.getString(R.string.shareCategory),
                                    FacebookMutualFriendsActivity.this.getString(R.string.shareAppAction),
                                    CarnaBlocosApplication.getUserOrDeviceId(FacebookMutualFriendsActivity.this)
                                );

                                // A plain-text send intent wrapped in a chooser lets the user pick
                                // any sharing app; the activity then finishes, so returning from
                                // the share lands on the previous screen.
                                Intent sendIntent = new Intent();
                                sendIntent.setAction(Intent.ACTION_SEND);
                                sendIntent.setType("text/plain");
                                sendIntent.putExtra(Intent.EXTRA_SUBJECT, FacebookMutualFriendsActivity.this.getString(R.string.app_name));
                                sendIntent.putExtra(Intent.EXTRA_TEXT, "Confira todos os blocos" +
                                        " que estão rolando nesse Carnaval - " + getResources().getString(R.string.app_name) +": http://onelink.to/rf4s76");
                                FacebookMutualFriendsActivity.this.startActivity(
                                        Intent.createChooser(sendIntent, "Compartilhar"));

                                FacebookMutualFriendsActivity.this.finish();

                            }, (dialog, which) -> FacebookMutualFriendsActivity.this.finish());
                    }else {

                        // The adapter is created once with the full list; nothing here updates it
                        // later.
                        FacebookMutualFriendsAdapter adapter = new FacebookMutualFriendsAdapter(
                            FacebookMutualFriendsActivity.this, mutualFriends);

                        recyclerMutualFriends.setAdapter(adapter);
                    }
                }else {
                    APIError error = ErrorUtils.parseError(response);

                    String errorMsg = "Ocorreu um erro ao buscar seus amigos em comum. Por favor, tente novamente.";
                    // The server's message replaces the generic text when the error body has one;
                    // tapping ok finishes the activity.
                    if (error.message() !=null) {
                        errorMsg = error.message();
                    }

                    Logger.logError(TAG, errorMsg);

                    ViewHelper.showAlert(FacebookMutualFriendsActivity.this, "Opss", errorMsg,
                        "ok", (dialog, which) -> FacebookMutualFriendsActivity.this.finish());
                }
            }

            @Override
            public void onFailure(@NonNull Call<ArrayList<User>> call, @NonNull Throwable t) {
                if (!ViewHelper.isActivityDestroyed(FacebookMutualFriendsActivity.this)
                        && dialog != null) {
                    dialog.dismiss();
                }

                // Transport failures are logged and shown as a toast, and the activity closes
                // without waiting for input, unlike the error-response path.
                Logger.logException(TAG, t);
                ViewHelper.showToast(FacebookMutualFriendsActivity.this,
                        "Ocorreu um erro ao buscar seus amigos em comum");

                FacebookMutualFriendsActivity.this.finish();
            }
        });
    }

    @OnClick(R.id.backImageView)
    public void onViewClicked() {
        // Behaves the same as the system back button.
        super.onBackPressed();
    }

    @Override
    public Activity getCurrentActivity() {
        // Implements the BaseActivity hook by returning this instance.
        return this;
    }
}
