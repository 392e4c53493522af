/*
 * Handles a tap on a push notification by reading its payload from the intent extras and deciding
 * where to send the user. Two payload shapes are accepted: a full data object, which is also
 * reported as opened, or a bare web view extra with a separate inbox flag. Inbox payloads open
 * MDMInboxActivity with the web view. All other payloads bring the host app forward and then open
 * the expanded URL, with the ad ID appended, in a Custom Tab.
 */
package br.com.quadevo.mdm.libs.android.notification.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.browser.customtabs.CustomTabsIntent;

import br.com.quadevo.mdm.libs.android.notification.MDMNotification;
import br.com.quadevo.mdm.libs.android.notification.activities.MDMInboxActivity;
import br.com.quadevo.mdm.libs.android.notification.activities.MDMWebViewActivity;
import br.com.quadevo.mdm.libs.android.notification.models.MDMData;
import br.com.quadevo.mdm.libs.android.notification.models.MDMWebView;

public class MDMNotificationReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        MDMWebView webView;
        boolean isInbox;
        // Without extras neither payload shape can be read, so the tap is ignored.
        if (intent.getExtras() == null) {
            return;
        }
        // The full data form takes priority; only this branch records the open through
        // processOpen, before any activity is started.
        if (MDMNotification.hasData(intent)) {
            MDMData data = MDMNotification.extractData(intent);
            MDMNotification.processOpen(data, null, context);
            webView = data.getContent().getWebView();
            isInbox = data.hasFeature(MDMData.Feature.INBOX);
        } else if (!MDMNotification.hasWebView(intent)) {
            return;
        } else {
            webView = MDMNotification.extractWebView(intent);
            isInbox = MDMNotification.isInbox(intent);
        }
        // Either branch can yield no web view, and there is then nothing to open.
        if (webView == null) {
            return;
        }
        String url = MDMWebViewActivity.expandUrl(webView.getUrl());
        String urlWithAdId = MDMWebViewActivity.appendAdIDtoUrl(context.getApplicationContext(), url);
        if (isInbox) {
            Intent inboxIntent = new Intent(context.getApplicationContext(), MDMInboxActivity.class);
            inboxIntent.putExtra("webview_intent_key", webView);
            // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a receiver context.
            inboxIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(inboxIntent);
            return;
        }
        // The launch intent is null when the package declares no launcher activity; in that case
        // only the Custom Tab is shown.
        Intent launchIntent = context.getApplicationContext().getPackageManager().getLaunchIntentForPackage(context.getApplicationContext().getPackageName());
        if (launchIntent != null) {
            launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(launchIntent);
        }
        // The tab is started after the app's own launch intent, and from a receiver context it
        // also needs FLAG_ACTIVITY_NEW_TASK.
        CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder().build();
        customTabsIntent.intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        customTabsIntent.launchUrl(context, Uri.parse(urlWithAdId));
    }
}
