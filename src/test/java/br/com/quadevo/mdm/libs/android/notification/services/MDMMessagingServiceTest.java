package br.com.quadevo.mdm.libs.android.notification.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;

import br.com.quadevo.mdm.libs.android.SdkRun;
import br.com.quadevo.mdm.libs.android.core.MDMCore;
import br.com.quadevo.mdm.libs.android.core.Queue;
import br.com.quadevo.mdm.libs.android.core.receivers.QueueReceiver;

import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

import replacement.ReplacementServer;
import replacement.VendorServer;

/** A new push token goes to the vendor through the request queue. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MDMMessagingServiceTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private VendorServer vendor;
    private String euid;

    @Before
    public void setUp() throws Exception {
        vendor = SdkRun.vendor();
        SdkRun.awaitIdle();
        MDMCore.start(context, null);
        SdkRun.awaitIdle();
        euid = MDMCore.getUser(context).getEuid();
    }

    @After
    public void tearDown() throws Exception {
        ReplacementServer.start();
        SdkRun.awaitIdle();
    }

    @Test
    public void aNewTokenIsQueuedAndSentAndAnEmptyOneDeletesIt() throws Exception {
        MDMMessagingService service = Robolectric.setupService(MDMMessagingService.class);
        service.onNewToken("token-1");
        SdkRun.awaitIdle();

        List<VendorServer.Received> sent = vendor.received(euid, "notification/token");
        assertEquals(1, sent.size());
        assertEquals("POST", sent.get(0).method);
        assertEquals("token-1", new JSONObject(sent.get(0).body).getString("token"));
        assertEquals("token-1", vendor.token(euid));
        assertEquals("token-1", MDMCore.getUser(context).getNotificationToken());
        assertTrue(Queue.getItems(context).isEmpty());

        service.onNewToken("");
        SdkRun.awaitIdle();
        assertEquals("DELETE", vendor.received(euid, "notification/token").get(1).method);
        assertNull(vendor.token(euid));
        assertNull(MDMCore.getUser(context).getNotificationToken());
    }

    @Test
    public void aFailedSendStaysQueuedAndGoesOnTheRetry() throws Exception {
        ReplacementServer.stop();
        Robolectric.setupService(MDMMessagingService.class).onNewToken("token-2");
        SdkRun.awaitIdle();

        assertEquals(1, Queue.getItems(context).size());
        assertNull(vendor.token(euid));
        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm retry = null;
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms())
            if (shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName().equals(QueueReceiver.class.getName()))
                retry = alarm;
        assertNotNull(retry);

        ReplacementServer.start();
        alarms.fireAlarm(retry);
        SdkRun.awaitIdle();

        assertEquals("token-2", vendor.token(euid));
        assertTrue(Queue.getItems(context).isEmpty());
    }
}
