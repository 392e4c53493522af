package br.com.quadevo.mdm.libs.android.notification.receivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import br.com.quadevo.mdm.libs.android.core.MDMCore;
import br.com.quadevo.mdm.libs.android.notification.MDMInbox;
import br.com.quadevo.mdm.libs.android.notification.MDMNotification;
import br.com.quadevo.mdm.libs.android.notification.Pushes;
import br.com.quadevo.mdm.libs.android.notification.activities.MDMInboxActivity;
import br.com.quadevo.mdm.libs.android.notification.models.MDMWebView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Tapping a posted push reports the open, marks its inbox item read and opens its target. */
@RunWith(RobolectricTestRunner.class)
public class MDMNotificationReceiverTest {

    private final Application context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        Pushes.device(context, ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED);
    }

    /** Posts the push in the background and taps its notification. */
    private void postAndTap(String campaign, String features) throws Exception {
        MDMNotification.processNotification(Pushes.push(campaign, features, "{" + Pushes.webView(campaign, "https://promo.example/" + campaign) + "}"), context);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = Pushes.await(() -> shadowOf(manager).getAllNotifications().isEmpty() ? null : shadowOf(manager).getAllNotifications().get(0));
        notification.contentIntent.send();
    }

    @Test
    public void tapOnInboxPushReportsOpenMarksReadAndOpensTheInbox() throws Exception {
        postAndTap("Suvaco", "[\"push\",\"inbox\"]");

        Intent started = Pushes.await(() -> shadowOf(context).getNextStartedActivity());
        assertEquals(MDMInboxActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("https://promo.example/Suvaco", ((MDMWebView) started.getSerializableExtra(MDMNotification.WEBVIEW_INTENT_KEY)).getUrl());

        JSONObject open = Pushes.report(context, "report/open", 1);
        assertEquals("Suvaco", open.getString("campaign"));
        assertFalse(open.has("itemId"));
        Pushes.await(() -> !MDMInbox.getItems(context)[0].isUnread());
    }

    @Test
    public void tapOnWebViewPushOpensTheAppAndThePage() throws Exception {
        postAndTap("Simpatia", "[\"push\"]");

        // the page is started last, over the app's launcher screen
        Intent page = Pushes.await(() -> shadowOf(context).getNextStartedActivity());
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("https://promo.example/Simpatia?adid=" + MDMCore.getUser(context).getAdvertisingId(), page.getDataString());
        assertTrue(shadowOf(context).getNextStartedActivity().hasCategory(Intent.CATEGORY_LAUNCHER));
        assertEquals("Simpatia", Pushes.report(context, "report/open", 1).getString("campaign"));
        assertEquals(0, MDMInbox.getItems(context).length);
    }
}
