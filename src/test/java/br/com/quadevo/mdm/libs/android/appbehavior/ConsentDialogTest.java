package br.com.quadevo.mdm.libs.android.appbehavior;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The usage-data consent dialog stores the user's answer. */
@RunWith(RobolectricTestRunner.class)
public class ConsentDialogTest {

    private AlertDialog ask(AppCompatActivity activity) {
        MDMAppBehavior.askPermissionCustom(activity, "Bem-vindo", "Podemos?", "Entendi", "Depois");
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void positiveButtonStoresConsent() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        assertFalse(MDMAppBehavior.hasPermissionToRun(activity));

        AlertDialog dialog = ask(activity);
        assertTrue(dialog.isShowing());
        assertEquals("Podemos?", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(MDMAppBehavior.hasPermissionToRun(activity));
    }

    @Test
    public void negativeButtonLeavesModuleOff() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        MDMAppBehavior.askPermission(activity);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(MDMAppBehavior.hasPermissionToRun(activity));
    }
}
