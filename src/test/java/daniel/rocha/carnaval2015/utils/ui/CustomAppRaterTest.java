package daniel.rocha.carnaval2015.utils.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.text.format.DateUtils;

import androidx.appcompat.app.AlertDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import br.com.quadevo.mdm.libs.android.SdkRun;
import daniel.rocha.carnaval2015.persistence.AppPreferences;
import daniel.rocha.carnaval2015.ui.main.MainActivity;

/** The main screen asks to rate the app three days after its first start, again after "later", never once answered. */
@RunWith(RobolectricTestRunner.class)
public class CustomAppRaterTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final AppPreferences preferences = new AppPreferences(app);
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        SdkRun.vendor();
        SdkRun.awaitIdle();
        preferences.setTourPlayed();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @After
    public void tearDown() throws Exception {
        SdkRun.awaitIdle();
    }

    @Test
    public void asksAfterThreeDaysAgainAfterLaterNeverOnceRated() throws Exception {
        assertNull(askedOnStart());
        assertTrue(preferences.getAppRaterLastDateShown() > 0);
        daysPass(2);
        assertNull(askedOnStart());

        daysPass(3);
        AlertDialog dialog = askedOnStart();
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        assertNull(askedOnStart());

        daysPass(3);
        askedOnStart().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=" + app.getPackageName(), store.getDataString());
        daysPass(30);
        assertNull(askedOnStart());
    }

    /** The rater dialog a new main screen shows, or null. */
    private AlertDialog askedOnStart() throws Exception {
        Dialog before = CustomAppRater.INSTANCE.getDialog();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        SdkRun.awaitIdle();
        Dialog dialog = CustomAppRater.INSTANCE.getDialog();
        return dialog != before && dialog.isShowing() ? (AlertDialog) dialog : null;
    }

    private void daysPass(int days) {
        preferences.setAppRaterLastDateShown(preferences.getAppRaterLastDateShown() - days * DateUtils.DAY_IN_MILLIS);
    }
}
