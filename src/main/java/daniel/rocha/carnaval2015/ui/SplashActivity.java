package daniel.rocha.carnaval2015.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

import com.onesignal.OneSignal;

import daniel.rocha.carnaval2015.R;
import daniel.rocha.carnaval2015.login.LoginManager;
import daniel.rocha.carnaval2015.persistence.AppPreferences;
import daniel.rocha.carnaval2015.ui.register.RegisterActivity;
import daniel.rocha.carnaval2015.ui.tour.TourActivity;

/**
 * Splash Activity.<br>
 * Behaviour<br>
 * It shows the splash screen for 1 second. After it, if the tour was not played yet,
 * goes to the @see {@link TourActivity}. Else, if the user is logged but has no valid current user,
 * goes to the @see {@link RegisterActivity}.
 * <p/>
 * Otherwise goes to {@link AppPreferences#DEFAULT_ACTIVITY}<br>
 */
public class SplashActivity extends AppCompatActivity {
    /**
     * Static, so it outlives this instance and stays set for the life of the process.
     */
    private static boolean activityStarted;
    private final Handler handler = new Handler();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A relaunch that only reorders the task to the front finishes at once, so the splash is
        // not replayed over a running app.
        if (activityStarted) {
            Intent intent = getIntent();
            if (intent != null) {
                if ((intent.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0) {
                    finish();
                    return;
                }
            }
        }
        activityStarted = true;

        setContentView(R.layout.activity_splash);
        final SplashActivity thisAct = this;
        // After about 1000 ms, the login tag is updated and the next screen chosen. The tour comes
        // first, then registration for logged users without valid data, then the default activity.
        handler.postDelayed(() -> {
            boolean isLoggedIn = LoginManager.isLoggedIn(thisAct);

            if(isLoggedIn){
                OneSignal.sendTag("isLogged", "true");
            } else {
                OneSignal.deleteTag("isLogged");
            }

            Intent i;
            if (!new AppPreferences(thisAct).isTourPlayed()) {
                i = new Intent(thisAct, TourActivity.class);
            } else if (isLoggedIn && !LoginManager.hasValidCurrentUser(thisAct)) {
                i = new Intent(thisAct, RegisterActivity.class);
            } else {
                Bundle b = new Bundle();
                b.putBoolean(LoginManager.IS_FROM_LOGIN_KEY, true);
                i = new Intent(thisAct, AppPreferences.DEFAULT_ACTIVITY);
                i.putExtras(b);
            }
            thisAct.startActivity(i);
            // Finished so Back does not return to the splash.
            thisAct.finish();
        }, 1000);
    }

    @Override
    protected void onDestroy() {
        // A splash left or destroyed within the delay opens no next screen.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
