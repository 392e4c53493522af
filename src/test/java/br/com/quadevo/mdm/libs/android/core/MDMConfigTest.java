package br.com.quadevo.mdm.libs.android.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import br.com.quadevo.mdm.libs.android.SdkRun;
import br.com.quadevo.mdm.libs.android.core.receivers.ConfigUpdateReceiver;

import java.util.Calendar;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

import replacement.ReplacementServer;

/** The remote config is fetched, stored and kept up to date by its alarm. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MDMConfigTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));

    @Before
    public void setUp() throws Exception {
        SdkRun.vendor();
        SdkRun.awaitIdle();
    }

    @After
    public void tearDown() throws Exception {
        ReplacementServer.start();
        SdkRun.awaitIdle();
    }

    private ShadowAlarmManager.ScheduledAlarm configAlarm() {
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertNotNull(alarm);
        Intent intent = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(ConfigUpdateReceiver.class.getName(), intent.getComponent().getClassName());
        return alarm;
    }

    @Test
    public void startStoresTheServedSettingsAndSchedulesTheNextUpdate() throws Exception {
        MDMConfig.start(context);
        SdkRun.awaitIdle();

        // stubs/server/data/vendor.json
        assertEquals(3, MDMConfig.getAttemptsToSendQueueItem(context));
        assertEquals(30, MDMConfig.getMinutesBeforeRetryQueue(context));
        assertEquals(200, MDMConfig.getMetersToSendGeobehavior(context));
        assertEquals("Permitir", MDMConfig.getPositivePermissionAppBehavior(context));
        Calendar next = Calendar.getInstance();
        next.setTime(MDMConfig.getLastUpdateDate(context));
        next.add(Calendar.DAY_OF_MONTH, 1);
        assertEquals(next.getTimeInMillis(), configAlarm().getTriggerAtMs());
    }

    @Test
    public void theAlarmReloadsAConfigWhoseFetchFailed() throws Exception {
        ReplacementServer.stop();
        MDMConfig.start(context);
        SdkRun.awaitIdle();
        assertEquals(1, MDMConfig.getAttemptsToSendQueueItem(context));
        Date failed = MDMConfig.getLastUpdateDate(context);

        ReplacementServer.start();
        Thread.sleep(5);
        alarms.fireAlarm(configAlarm());
        SdkRun.awaitIdle();

        assertEquals(3, MDMConfig.getAttemptsToSendQueueItem(context));
        assertTrue(MDMConfig.getLastUpdateDate(context).after(failed));
    }
}
