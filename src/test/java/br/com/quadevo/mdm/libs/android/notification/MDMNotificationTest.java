package br.com.quadevo.mdm.libs.android.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import br.com.quadevo.mdm.libs.android.notification.models.MDMData;
import br.com.quadevo.mdm.libs.android.notification.receivers.MDMNotificationReceiver;
import br.com.quadevo.mdm.libs.android.notification.services.MDMMessagingService;

import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A push arrives through the messaging service, is stored as its features say, reported and shown. */
@RunWith(RobolectricTestRunner.class)
public class MDMNotificationTest {

    private final Application context = RuntimeEnvironment.getApplication();
    private final NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

    /** The push as FCM hands it to the app's messaging service. */
    private void deliver(Map<String, String> data) {
        Bundle bundle = new Bundle();
        bundle.putString("from", "1234567890");
        bundle.putString("google.message_id", "0:" + data.get("campaign"));
        for (Map.Entry<String, String> entry : data.entrySet())
            bundle.putString(entry.getKey(), entry.getValue());
        Robolectric.buildService(MDMMessagingService.class).create().get().onMessageReceived(new RemoteMessage(bundle));
    }

    @Test
    public void pushIsStoredReportedAndPostedInTheBackground() throws Exception {
        Pushes.device(context, ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED);
        deliver(Pushes.push("Suvaco", "[\"push\",\"inbox\"]", "{" + Pushes.webView("Suvaco", "https://promo.example/suvaco") + "}"));

        Notification notification = Pushes.await(() -> shadowOf(manager).getAllNotifications().isEmpty() ? null : shadowOf(manager).getAllNotifications().get(0));
        assertEquals("Bloco Suvaco", shadowOf(notification).getContentTitle().toString());
        assertEquals("Concentração às 16h", shadowOf(notification).getContentText().toString());
        assertEquals("handsMDM", notification.getChannelId());
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MDMNotificationReceiver.class.getName(), tap.getComponent().getClassName());

        assertEquals(1, MDMInbox.getItems(context).length);
        assertEquals(0, MDMInApp.getItems(context).length);
        MDMData stored = MDMInbox.getItems(context)[0].getData();
        assertEquals(((MDMData) tap.getSerializableExtra(MDMNotification.DATA_INTENT_KEY)).getId(), stored.getId());
        assertEquals("https://promo.example/suvaco", stored.getContent().getWebView().getUrl());

        JSONObject deliver = Pushes.report(context, "report/deliver", 1);
        assertEquals("Suvaco", deliver.getString("campaign"));
        assertEquals("pushset-Suvaco", deliver.getString("pushset"));
    }

    @Test
    public void pushWithoutBodyIsStoredWithItsContent() throws Exception {
        Pushes.device(context, ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED);
        Map<String, String> push = Pushes.push("Bola", "[\"inbox\"]", "{" + Pushes.webView("Bola", "https://promo.example/bola") + "}");
        push.remove("body");
        deliver(push);

        assertEquals("Bola", Pushes.report(context, "report/deliver", 1).getString("campaign"));
        MDMData stored = MDMInbox.getItems(context)[0].getData();
        assertEquals("Bloco Bola", stored.getTitle());
        assertEquals("https://promo.example/bola", stored.getContent().getWebView().getUrl());
        assertTrue(stored.hasFeature(MDMData.Feature.INBOX));
    }

    @Test
    public void inAppPushIsStoredWithoutNotification() throws Exception {
        Pushes.device(context, ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED);
        deliver(Pushes.push("Simpatia", "[\"inapp\"]", "{\"survey\":{\"title\":\"Gostou?\",\"body\":\"Conte\",\"type\":\"text\"}}"));

        JSONObject deliver = Pushes.report(context, "report/deliver", 1);
        assertEquals("Simpatia", deliver.getString("campaign"));
        assertEquals(1, MDMInApp.getItems(context).length);
        assertEquals("Gostou?", MDMInApp.getItems(context)[0].getData().getContent().getSurvey().getTitle());
        assertEquals(0, MDMInbox.getItems(context).length);
        Thread.sleep(200);
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
    }
}
