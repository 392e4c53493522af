package daniel.rocha.carnaval2015.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.List;
import java.util.function.BooleanSupplier;

import daniel.rocha.carnaval2015.R;
import daniel.rocha.carnaval2015.model.Bloco;
import daniel.rocha.carnaval2015.model.BlocoModel;
import daniel.rocha.carnaval2015.model.User;
import daniel.rocha.carnaval2015.persistence.AppPreferences;
import daniel.rocha.carnaval2015.ui.blocoDetails.BlocoDetailsActivity;
import daniel.rocha.carnaval2015.utils.bloco.BlocoRequestsManager;
import replacement.BackendServer;
import replacement.BackendStore;
import replacement.ReplacementServer;

/** A confirmed bloco's reminder fires LocalAlarmReceiver, which posts its notification; the tap opens the bloco. */
@RunWith(RobolectricTestRunner.class)
public class LocalAlarmReceiverTest {

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void reminderPostsTheBlocosNotificationAndCancellingAnotherLeavesItOn() throws Exception {
        ReplacementServer.start();
        BackendStore store = BackendServer.store();
        JsonObject own = store.login(new JsonParser().parse("{user:{facebookId:'fb-reminder',name:'Rui'}}").getAsJsonObject());
        BackendStore.User me = store.userByToken(own.get("authToken").getAsString());
        Application app = RuntimeEnvironment.getApplication();
        new AppPreferences(app).setCurrentUser(new Gson().fromJson(own, User.class));
        Bloco[] blocos = new Bloco[2];
        for (int i = 0; i < 2; i++) {
            if (store.isConfirmed(me.id, 3 + i))
                store.togglePresence(me, 3 + i);
            blocos[i] = new Bloco();
            blocos[i].setBlocoModel(new Gson().fromJson(store.bloco(me, 3 + i), BlocoModel.class));
        }
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

        // Confirmed from the list: both get a reminder; cancelling bloco 3 keeps bloco 4's working.
        BlocoRequestsManager.confirmPresence(app, blocos[0], BlocoRequestsManager.BlocoRequestsManagerEnumConfirmType.LISTA);
        BlocoRequestsManager.confirmPresence(app, blocos[1], BlocoRequestsManager.BlocoRequestsManagerEnumConfirmType.LISTA);
        waitFor(() -> alarms.getScheduledAlarms().size() == 2);
        BlocoRequestsManager.confirmPresence(app, blocos[0], BlocoRequestsManager.BlocoRequestsManagerEnumConfirmType.LISTA);
        waitFor(() -> alarms.getScheduledAlarms().size() == 1);
        assertNotEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                app.getPackageManager().getComponentEnabledSetting(new ComponentName(app, LocalAlarmReceiver.class)));

        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        shadowOf(Looper.getMainLooper()).idle();
        List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("Banda Alegria da Tijuca é amanhã!", shown.get(0).extras.getString(Notification.EXTRA_TITLE));

        Intent[] opened = shadowOf(shown.get(0).contentIntent).getSavedIntents();
        Intent tap = opened[opened.length - 1];
        assertEquals(BlocoDetailsActivity.class.getName(), tap.getComponent().getClassName());
        BlocoDetailsActivity details = Robolectric.buildActivity(BlocoDetailsActivity.class, tap).setup().get();
        waitFor(() -> ((TextView) details.findViewById(R.id.textViewTitle)).getText().toString().equals("Banda Alegria da Tijuca"));
    }
}
