/*
 * Stand-in for OneSignal's handling of a tapped push (its push service can't be reached here): the notification that
 * NotificationExtenderService showed sends its push here, and the opened handler given to OneSignal's init gets it.
 * The manifest declares it.
 */
package com.onesignal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NotificationOpenedReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        OneSignal.NotificationOpenedHandler handler = OneSignal.openedHandler();
        if (handler == null) {
            return;
        }
        OSNotification notification = new OSNotification();
        notification.payload = OSNotificationPayload.fromExtras(intent.getExtras());
        notification.isAppInFocus = OneSignal.isAppInFocus();
        OSNotificationOpenResult result = new OSNotificationOpenResult();
        result.notification = notification;
        handler.notificationOpened(result);
    }
}
