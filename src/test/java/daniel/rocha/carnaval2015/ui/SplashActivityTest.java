package daniel.rocha.carnaval2015.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import daniel.rocha.carnaval2015.model.User;
import daniel.rocha.carnaval2015.persistence.AppPreferences;
import daniel.rocha.carnaval2015.ui.main.MainActivity;
import daniel.rocha.carnaval2015.ui.register.RegisterActivity;
import daniel.rocha.carnaval2015.ui.tour.TourActivity;

/** The splash opens the tour on the first run, the register screen for an incomplete profile, else the main screen. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private Class<?> next() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent started = shadowOf(splash).getNextStartedActivity();
        return started == null ? null : started.getComponent() == null ? null : classOf(started);
    }

    private static Class<?> classOf(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void firstRunOpensTheTour() {
        assertEquals(TourActivity.class, next());
    }

    @Test
    public void tourPlayedAndLoggedOutOpensMain() {
        new AppPreferences(RuntimeEnvironment.getApplication()).setTourPlayed();
        assertEquals(MainActivity.class, next());
    }

    @Test
    public void loggedInWithIncompleteProfileOpensRegister() {
        AppPreferences preferences = new AppPreferences(RuntimeEnvironment.getApplication());
        preferences.setTourPlayed();
        User user = new User();
        user.setFacebookId("fb-1");
        user.setName("Ana");
        preferences.setCurrentUser(user);
        assertEquals(RegisterActivity.class, next());
    }

    @Test
    public void backWithinTheDelayOpensNothing() {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        splash.get().onBackPressed();
        splash.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
    }
}
