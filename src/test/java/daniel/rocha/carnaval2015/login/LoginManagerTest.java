package daniel.rocha.carnaval2015.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import daniel.rocha.carnaval2015.R;
import daniel.rocha.carnaval2015.model.User;
import daniel.rocha.carnaval2015.ui.main.MainActivity;
import daniel.rocha.carnaval2015.ui.register.RegisterActivity;
import replacement.BackendServer;
import replacement.BackendStore;
import replacement.ReplacementServer;

/** The login popup of the profile tab signs in with Facebook or Google, logs in at the backend and opens the register screen. */
@RunWith(RobolectricTestRunner.class)
public class LoginManagerTest {

    private static final String[] SETTINGS = {"facebook.id", "facebook.token", "facebook.name", "facebook.email",
            "facebook.gender", "facebook.birthday", "google.id", "google.name", "google.email"};

    private MainActivity activity;

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    @Before
    public void openTheProfileTabLoggedOut() {
        ReplacementServer.start();
        activity = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        ((BottomNavigationBar) activity.findViewById(R.id.navigation)).selectTab(3);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void clearSettings() {
        for (String key : SETTINGS)
            System.clearProperty(key);
    }

    /** Clicks the profile's login card, then the popup's row, and hands the sign-in screen's answer back. */
    private void loginThrough(int row, Class<? extends Activity> signInScreen) {
        activity.getSupportFragmentManager().findFragmentByTag("Perfil").getView().findViewById(R.id.btFacebook).performClick();
        ShadowDialog.getLatestDialog().findViewById(row).performClick();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(signInScreen.getName(), request.intent.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(signInScreen, request.intent).setup().get();
        shadowOf(activity).receiveResult(request.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    private BackendStore.User atBackend() throws InterruptedException {
        waitFor(() -> LoginManager.getCurrentUser(activity) != null && LoginManager.getCurrentUser(activity).getAuthToken() != null);
        return BackendServer.store().userByToken(LoginManager.getCurrentUser(activity).getAuthToken());
    }

    private void registerOpened() {
        Intent next, register = null;
        while ((next = shadowOf(activity).getNextStartedActivity()) != null)
            if (next.getComponent() != null && next.getComponent().getClassName().equals(RegisterActivity.class.getName()))
                register = next;
        assertTrue(register.getBooleanExtra(LoginManager.IS_FROM_LOGIN_KEY, false));
    }

    @Test
    public void facebookRowLogsInWithTheGraphProfileAndSendsTheTags() throws Exception {
        System.setProperty("facebook.id", "fb-carla");
        System.setProperty("facebook.token", "token-carla");
        System.setProperty("facebook.name", "Carla Dias");
        System.setProperty("facebook.email", "carla@example.org");
        System.setProperty("facebook.gender", "female");
        System.setProperty("facebook.birthday", "03/15/1990");

        loginThrough(R.id.layLoginFacebook, com.facebook.FacebookActivity.class);
        BackendStore.User stored = atBackend();

        User user = LoginManager.getCurrentUser(activity);
        assertEquals("fb-carla", stored.facebookId);
        assertEquals("token-carla", stored.facebookAccessToken);
        assertEquals("15/03/1990", stored.birthday);
        assertEquals("F", stored.gender);
        assertEquals("Carla Dias", user.getName());
        assertEquals(LoginType.FACEBOOK, user.getLoginType());
        SharedPreferences oneSignal = activity.getSharedPreferences("OneSignal", Context.MODE_PRIVATE);
        assertEquals(oneSignal.getString("userId", null), stored.installation.get("oneSignalId").getAsString());
        assertEquals("carla@example.org", oneSignal.getString("email", null));
        assertEquals("Carla Dias", oneSignal.getString("tag.name", null));
        assertEquals("15/03/1990", oneSignal.getString("tag.birthday", null));
        assertTrue(Integer.parseInt(oneSignal.getString("tag.age", "0")) >= 35);
        assertEquals("true", oneSignal.getString("tag.isLogged", null));
        registerOpened();
    }

    @Test
    public void googleRowLogsInWithTheAccountAndACancelledSignInLogsNothing() throws Exception {
        loginThrough(R.id.layLoginGoogle, com.google.android.gms.auth.api.signin.internal.SignInHubActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Não foi possivel realizar login com sua conta Google", ShadowToast.getTextOfLatestToast());
        assertNull(LoginManager.getCurrentUser(activity));
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());

        System.setProperty("google.id", "g-rafa");
        System.setProperty("google.name", "Rafa Lima");
        System.setProperty("google.email", "rafa@example.org");
        loginThrough(R.id.layLoginGoogle, com.google.android.gms.auth.api.signin.internal.SignInHubActivity.class);
        BackendStore.User stored = atBackend();

        assertEquals("g-rafa", stored.googleId);
        assertEquals("rafa@example.org", stored.email);
        assertEquals(LoginType.GOOGLE, LoginManager.getCurrentUser(activity).getLoginType());
        SharedPreferences oneSignal = activity.getSharedPreferences("OneSignal", Context.MODE_PRIVATE);
        assertEquals("Rafa Lima", oneSignal.getString("tag.name", null));
        assertEquals("true", oneSignal.getString("tag.isLogged", null));
        registerOpened();
    }
}
