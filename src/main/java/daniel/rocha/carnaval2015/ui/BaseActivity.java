/*
 * Base for screens that can show app-wide popups: a full-screen dialog for a custom notification
 * sent as JSON, a full-screen match dialog that leads to the chat screen, and a dialog to choose a
 * login method. It also builds ad listeners that pass each ad event to an optional extra listener
 * and then log it to analytics. onCreate registers a local broadcast receiver for the
 * pushReceiverName action and onDestroy unregisters it, while onResume records the activity in
 * CarnaBlocosApplication.currentActivity. The notification and match dialogs are built inside
 * runOnUiThread, so callers need not be on the main thread. Subclasses must implement
 * getCurrentActivity.
 */
package daniel.rocha.carnaval2015.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.ads.AdListener;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import daniel.rocha.carnaval2015.CarnaBlocosApplication;
import daniel.rocha.carnaval2015.R;
import daniel.rocha.carnaval2015.analytics.AnalyticsManager;
import daniel.rocha.carnaval2015.login.LoginManager;
import daniel.rocha.carnaval2015.model.NotificationCustomModel;
import daniel.rocha.carnaval2015.model.NotificationNewMatchModel;
import daniel.rocha.carnaval2015.model.User;
import daniel.rocha.carnaval2015.ui.chat.ChatActivity;
import daniel.rocha.carnaval2015.utils.NavigationHelper;

/**
 * Use this activity as the parent of all activities (activities on wich the user can open screens)
 */
public abstract class BaseActivity extends AppCompatActivity {
    /**
     * Action string of the local broadcasts this activity listens for; a sender must use this same
     * value in its Intent.
     */
    public static final String pushReceiverName = "pushReceiverName";
    public static final String TAG = "BaseActivity";
    /**
     * Kept so the login buttons can close the dialog that holds them; each call to showLoginPopup
     * replaces it.
     */
    private AlertDialog loginDialog;

    //region onActivityLifeCycle

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered per instance; the matching unregister in onDestroy keeps the receiver from
        // outliving the activity.
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver,
                new IntentFilter(pushReceiverName));
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every resume overwrites the field, so it holds the BaseActivity that resumed most
        // recently.
        CarnaBlocosApplication.currentActivity = this;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy, mirroring the registration made after
        // super.onCreate.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
        super.onDestroy();
    }

    //endregion

    /**
     * Trata as notificações personalizadas que o servidor pode enviar ao usuário
      * @param handler classe que ajuda a tratar
     * @param customNotification json de notificação personalizada
     */
    public void handleCustomNotification(Gson handler, String customNotification){
        // Parses the JSON with the caller's Gson and shows the details dialog only if the
        // show-dialog flag resolves to true.
        NotificationCustomModel customModel = handler.fromJson(customNotification, NotificationCustomModel.class);
        boolean isShowDiag = false;
        // The flag may come back as a Boolean or a String depending on the JSON. Only a Boolean
        // true or the exact string "true" turns it on; "TRUE", "1", null or any other type leave
        // it false.
        if(customModel.isShowDialog() instanceof Boolean){
            isShowDiag = (Boolean) customModel.isShowDialog();
        }else if(customModel.isShowDialog() instanceof String){
            isShowDiag = customModel.isShowDialog().equals("true");
        }
        if(isShowDiag){
            // When the flag is false the notification is dropped without any UI.
            showNotificationDetails(customModel);
        }

    }

    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The receiver only logs the arrival; the broadcast triggers no other work here.
            Log.d("receiver", "chegou");
            /* Only logs the arrival. To call:
            * Intent pushMessage = new Intent(BaseActivity.pushReceiverName);
            * LocalBroadcastManager.getInstance(this).sendBroadcast(pushMessage);
            */

        }
    };

    /**
     * Returns the current activity on the screen.
     */
    public abstract Activity getCurrentActivity();

    /***
     * Responsavel por criar um dialog de notificação personalizado vindo da plataforma
     */
    public void showNotificationDetails(final NotificationCustomModel customModel) {
        final BaseActivity baseActivity = this;
        // All view work runs on the UI thread; when the caller is already on it, runOnUiThread
        // runs the block at once.
        baseActivity.runOnUiThread(() -> {
            final Dialog dialog = new Dialog(baseActivity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_generic_popup);

            ImageView imgCancel = dialog.findViewById(R.id.imgGenericPopupCancel);
            ImageView imgGeneric = dialog.findViewById(R.id.genericImage);
            TextView titleTV = dialog.findViewById(R.id.textGenericPopupTitle);
            TextView messageTV = dialog.findViewById(R.id.textGenericPopupMessage);

            // A null or empty URL falls back to the bundled default image; otherwise Picasso loads
            // the remote image into the view.
            if(customModel.getImageUrl()!=null && !customModel.getImageUrl().equals("")){
                Picasso.with(baseActivity).load(customModel.getImageUrl()).into(imgGeneric);
            }else {
                imgGeneric.setImageResource(R.drawable.generic_popup_default_image);
            }

            // A null or empty title or message leaves whatever text the layout already has.
            if(customModel.getTitle()!=null && !customModel.getTitle().isEmpty()){
                titleTV.setText(customModel.getTitle());
            }

            if(customModel.getMessage()!=null && !customModel.getMessage().isEmpty()){
                messageTV.setText(customModel.getMessage());
            }

            imgCancel.setOnClickListener(v -> {
                dialog.dismiss();
            });

            // The animation is set on the window attributes before show so it applies when the
            // dialog opens.
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            // The popup fills the screen.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT);
            dialog.show();
        });
    }

    /**
     * Mostra o popup de nova confirmação de match
     *
     * @param model modelo com o bloco e o usuário do match
     */
    public void showMatchPopup(final NotificationNewMatchModel model) {
        final BaseActivity baseActivity = this;
        baseActivity.runOnUiThread(() -> {
            // Uses the transparent dialog theme instead of the default one used for notifications.
            final Dialog dialog = new Dialog(baseActivity, R.style.TransparentThemeCustomDialog);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_match);

            TextView tvBloco = dialog.findViewById(R.id.textMatchBloco);
            TextView tvMsg = dialog.findViewById(R.id.textMatchMessage);
            ImageView imageMatch = dialog.findViewById(R.id.imageMatch);
            LinearLayout llSend = dialog.findViewById(R.id.buttonGo);
            LinearLayout llClose = dialog.findViewById(R.id.buttonClose);

            tvBloco.setText(model.getBlocoModel().getName());
            tvMsg.setText(model.getUser().getName() + " também quer te conhecer no bloco");
            // hasValidImageUrl decides between the remote profile image and the local placeholder.
            if(model.getUser().hasValidImageUrl()) {
                Picasso.with(baseActivity).load(model.getUser().getPerfilImageUrl()).into(imageMatch);
            } else {
                imageMatch.setImageResource(R.drawable.profile_avatar_placeholder);
            }

            // Closes the popup, then sends the whole model as JSON under NEW_MATCH_MODEL with
            // IS_FROM_NEW_MATCH set, and passes the bundle to NavigationHelper to open
            // ChatActivity, which must read those keys.
            llSend.setOnClickListener(v -> {
                dialog.dismiss();
                Gson gson = new Gson();
                Bundle b = new Bundle();
                b.putBoolean("IS_FROM_NEW_MATCH", true);
                b.putString("NEW_MATCH_MODEL", gson.toJson(model));
                NavigationHelper.goToActivityCleaningBackStack(baseActivity, ChatActivity.class, b);
            });
            llClose.setOnClickListener(v -> dialog.dismiss());


            // The stored match count rises by one each time this popup is built, whether or not
            // the user taps a button; e.g. 3 becomes 4. Without a stored user the count is left
            // alone.
            User u = LoginManager.getCurrentUser(baseActivity);
            if (u != null) {
                u.setMatchesQty(u.getMatchesQty() + 1);
                LoginManager.saveCurrentUser(baseActivity, u);
            }

            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT);
            dialog.show();
        });
    }

    public void showLoginPopup(final View.OnClickListener facebookListener, final View.OnClickListener googleListener) {
        // Inflated with no parent because the view goes into the AlertDialog through setView.
        View v = getLayoutInflater().inflate(R.layout.dialog_login, null);
        final LinearLayout llFacebookButton = v.findViewById(R.id.layLoginFacebook);
        LinearLayout llGoogleButton = v.findViewById(R.id.layLoginGoogle);

        // Each button closes the dialog first and then hands the click to the caller's listener,
        // so the dialog is gone when the login flow starts.
        llFacebookButton.setOnClickListener(view -> {
            if (loginDialog != null) {
                loginDialog.dismiss();
            }
            facebookListener.onClick(view);
        });


        llGoogleButton.setOnClickListener(view -> {
            if (loginDialog != null) {
                loginDialog.dismiss();
            }
            googleListener.onClick(view);
        });


        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle("Escolha sua forma de login");
        alertDialog.setView(v);
        // The empty handler only adds the button; AlertDialog closes itself when a button is
        // tapped.
        alertDialog.setNegativeButton("Cancelar", (dialog, which) -> {
        });
        loginDialog = alertDialog.create();
        loginDialog.show();
    }

    public AdListener getDefaultAdListener() {
        // Same analytics logging, with no extra listener.
        return getDefaultAdListener(null);
    }

    /**
     * Each callback calls super, then forwards to extraListener if one was given, then logs an
     * event under the banner category with the callback's own string and the user or device id.
     * The extra listener always runs before the analytics event.
     */
    public AdListener getDefaultAdListener(AdListener extraListener) {
        return new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                if (extraListener != null)
                    extraListener.onAdClosed();
                AnalyticsManager.INSTANCE.trackEvent(getString(R.string.bannerCategory), getString(R.string.onAdClosed), CarnaBlocosApplication.getUserOrDeviceId(BaseActivity.this));
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                if (extraListener != null)
                    extraListener.onAdFailedToLoad(i);
                // The error code goes to extraListener but is not part of the logged event.
                AnalyticsManager.INSTANCE.trackEvent(getString(R.string.bannerCategory), getString(R.string.onAdFailedToLoad), CarnaBlocosApplication.getUserOrDeviceId(BaseActivity.this));
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
                if (extraListener != null)
                    extraListener.onAdLeftApplication();
                AnalyticsManager.INSTANCE.trackEvent(getString(R.string.bannerCategory), getString(R.string.onAdLeftApplication), CarnaBlocosApplication.getUserOrDeviceId(BaseActivity.this));
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                if (extraListener != null)
                    extraListener.onAdOpened();
                AnalyticsManager.INSTANCE.trackEvent(getString(R.string.bannerCategory), getString(R.string.onAdOpened), CarnaBlocosApplication.getUserOrDeviceId(BaseActivity.this));
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                if (extraListener != null)
                    extraListener.onAdLoaded();
                AnalyticsManager.INSTANCE.trackEvent(getString(R.string.bannerCategory), getString(R.string.onAdLoaded), CarnaBlocosApplication.getUserOrDeviceId(BaseActivity.this));
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
                if (extraListener != null)
                    extraListener.onAdClicked();
                AnalyticsManager.INSTANCE.trackEvent(getString(R.string.bannerCategory), getString(R.string.onAdClicked), CarnaBlocosApplication.getUserOrDeviceId(BaseActivity.this));
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
                if (extraListener != null)
                    extraListener.onAdImpression();
                AnalyticsManager.INSTANCE.trackEvent(getString(R.string.bannerCategory), getString(R.string.onAdImpression), CarnaBlocosApplication.getUserOrDeviceId(BaseActivity.this));
            }
        };
    }
}
