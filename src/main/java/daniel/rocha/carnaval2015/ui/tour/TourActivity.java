/*
 * Runs the onboarding tour, a three-page pager whose background color follows the pages, and
 * offers Facebook or Google login or a way to skip login. Both login paths report through
 * loginListener, which shows a progress dialog on start, dismisses it on either outcome, and then
 * continues to login completion or logs out and shows the error. Login results reach the activity
 * through onActivityResult, which passes every result to the Facebook callbackManager and sends
 * the Google request code to LoginManager. While registered on EventBus, from onStart to
 * onDestroy, a LoggedListener event opens the default activity or shows a failure toast.
 */
package daniel.rocha.carnaval2015.ui.tour;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.CallbackManager;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.api.signin.GoogleSignIn;

import daniel.rocha.carnaval2015.R;
import daniel.rocha.carnaval2015.listener.LoggedListener;
import daniel.rocha.carnaval2015.login.LoginListener;
import daniel.rocha.carnaval2015.login.LoginManager;
import daniel.rocha.carnaval2015.persistence.AppPreferences;
import daniel.rocha.carnaval2015.ui.BaseActivity;
import daniel.rocha.carnaval2015.ui.citySelector.CitySelectorActivity;
import daniel.rocha.carnaval2015.ui.tour.adapter.TourAdapter;
import daniel.rocha.carnaval2015.ui.tour.listener.CustomPageChangeListener;
import daniel.rocha.carnaval2015.ui.tour.listener.TourColorChangeListener;
import daniel.rocha.carnaval2015.utils.NavigationHelper;
import daniel.rocha.carnaval2015.utils.ViewHelper;
import daniel.rocha.carnaval2015.utils.ui.CustomHandsAppBehaviorHandler;
import daniel.rocha.carnaval2015.utils.ui.PageIndicator;
import daniel.rocha.carnaval2015.utils.ui.ViewPagerScroller;

import java.lang.reflect.Field;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class TourActivity extends BaseActivity {

    /**
     * Facebook SDK callback registry, created in onCreate; onActivityResult passes each result to
     * it, and getCallbackManager exposes it.
     */
    private CallbackManager callbackManager;

    @BindView(R.id.view_pager)
    ViewPager mViewPager;
    @BindView(R.id.indicator)
    PageIndicator mIndicator;
    @BindView(R.id.layTour)
    RelativeLayout layTour;

    @BindView(R.id.login_facebook_bt)
    LoginButton facebookLoginBt;

    private AppPreferences appPreferences;
    /**
     * Progress dialog from onLoginStart, kept so onSuccess and onError can dismiss it; it is null
     * until a login starts.
     */
    private Dialog loginDialog;

    /**
     * One listener serves both the Facebook and the Google path, so either provider's outcome
     * takes the same steps.
     */
    private LoginListener loginListener = new LoginListener() {
        @Override
        public void onSuccess() {
            // The null check covers a result that arrives before onLoginStart has created the
            // dialog.
            if (loginDialog != null) {
                loginDialog.dismiss();
            }
            LoginManager.goToCompleteLogin(TourActivity.this);
            // Finishing after the hand-off keeps the tour out of the back stack.
            finish();
        }

        @Override
        public void onError(String errorMessage) {
            if (loginDialog != null) {
                loginDialog.dismiss();
            }
            LoginManager.logout(TourActivity.this);
            ViewHelper.showToast(TourActivity.this, errorMessage);
        }

        @Override
        public void onLoginStart() {
            loginDialog = ViewHelper.showProgessDialog(TourActivity.this, getString(R.string.doing_login));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Remove title bar
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Remove notification bar
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // The window features above must be requested before content is set; requesting them
        // afterwards throws.
        setContentView(R.layout.activity_tour);
        // Fills the @BindView fields and wires the click methods through TourActivity_ViewBinding;
        // those fields are null before this call.
        ButterKnife.bind(this);

        appPreferences = new AppPreferences(this);

        // The read permissions are set on the button before any login uses it.
        facebookLoginBt.setPermissions("public_profile", "email", "user_birthday", "user_friends");
        callbackManager = CallbackManager.Factory.create();

        // Define as cores que irão aparecer no Background da tela do Tour, conforme for passando entre os fragments.
        int[] colors = {getResources().getColor(R.color.tour_green), getResources().getColor(R.color.tour_blue), getResources().getColor(R.color.tour_red)};
        // Define o comportamento do listener, sempre que alterar a página.
        TourColorChangeListener listener = color -> layTour.setBackgroundColor(color);

        // CustomPageChangeListener receives the pager and the three colors, and the lambda applies
        // each color it reports to layTour.
        mIndicator.setOnPageChangeListener(new CustomPageChangeListener(mViewPager, colors, listener));
        // The scroller is replaced before the adapter is set, while the pager has no pages yet.
        changePagerScroller();
        mViewPager.setAdapter(new TourAdapter(getSupportFragmentManager(),this));
        // The indicator is bound after setAdapter, so the pager already has its three pages.
        mIndicator.setViewPager(mViewPager);
        CustomHandsAppBehaviorHandler.INSTANCE.checkPermission(getApplicationContext(), this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every result goes to the Facebook callbackManager whatever the request code, and only
        // the Google request code is also passed on with its sign-in task.
        callbackManager.onActivityResult(requestCode, resultCode, data);

        if(requestCode == getResources().getInteger(R.integer.REQUEST_SIGN_IN_GOOGLE_ACCOUNT)) {
            LoginManager.handleGoogleSignInResult(this, GoogleSignIn.getSignedInAccountFromIntent(data), loginListener);
        }
    }

    // Substitui via reflexão o Scroller interno do ViewPager.
    private void changePagerScroller(){
        // Reflection writes the pager's private mScroller field; if the field is missing or cannot
        // be set, the exception is logged and the default scroller stays.
        try {
            Class<?> viewpager = ViewPager.class;
            Field scroller = viewpager.getDeclaredField("mScroller");
            scroller.setAccessible(true);
            ViewPagerScroller mScroller = new ViewPagerScroller(mViewPager.getContext());
            scroller.set(mViewPager, mScroller);
        }catch(Exception e){
            Log.e("SCROLL", "error of change scroller ", e);
        }
    }

    public void setCurrentPage(int page) {
        // Passing true animates the move, which uses the replaced scroller when the swap
        // succeeded.
        mViewPager.setCurrentItem(page, true);
    }

    // Ir para a Activity e retirar da BackStack da Activity.
    public void goToActivity(Class<?> activityDestino) {
        Intent intent = new Intent(TourActivity.this, activityDestino);
        // Together with finish below, these flags clear the tasks above the destination so Back
        // does not return to the tour.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @OnClick(R.id.btFacebook)
    public void btFacebookClick() {
        // The tour is marked as played as soon as the button is pressed, before the login outcome
        // is known.
        appPreferences.setTourPlayed();
        // The first lambda starts Facebook login and the second Google sign-in, and both report to
        // loginListener.
        super.showLoginPopup(v -> LoginManager.facebookLogin(TourActivity.this, facebookLoginBt, callbackManager, loginListener),
                v -> LoginManager.signInWithGoogleAccount(TourActivity.this, loginListener));
    }

    @OnClick(R.id.btTourNoLogin)
    public void btTourNoLoginClick() {
        appPreferences.setTourPlayed();
        // The skip path clears the back stack through NavigationHelper, and finish also closes the
        // tour.
        NavigationHelper.goToActivityCleaningBackStack(TourActivity.this, CitySelectorActivity.class);
        finish();
    }

    @Subscribe
    public void onEvent(LoggedListener loggedListener){
        Log.i("TourActivity","loggedListener subscribed");
        if (loggedListener.isLogged()) {
            goToActivity(AppPreferences.DEFAULT_ACTIVITY);
        } else {
            Toast.makeText(TourActivity.this, "Não foi possivel fazer login, tente novamente", Toast.LENGTH_SHORT).show();
        }
    }

    // Ao iniciar a Activity, registrar o EventBus, para que os eventos sejam enviados para essa Activity.
    @Override
    public void onStart() {
        super.onStart();
        // onStart runs again after every onStop while unregistering happens only in onDestroy, and
        // EventBus throws if the same subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        Log.i("TourActivity","EventBus registrado");
    }

    // Remove o registro no EventBus.
    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        Log.i("TourActivity","EventBus destruido");
        super.onDestroy();
    }


    public CallbackManager getCallbackManager() {
        return callbackManager;
    }

    public LoginButton getFacebookLoginBt() {
        return facebookLoginBt;
    }

    @Override
    public Activity getCurrentActivity() {
        return TourActivity.this;
    }

}
