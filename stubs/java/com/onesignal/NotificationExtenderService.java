/*
 * Stand-in for OneSignal's notification extender service (its push service can't be reached here). A push is this
 * service started with the push in its Intent's extras (OSNotificationPayload.EXTRA_ keys), processed on a worker
 * thread as OneSignal does. The subclass decides in
 * onNotificationProcessing; when it answers false the push is shown as it is. Shown pushes go to the system's
 * notifications, a tap on one reaches the opened handler (NotificationOpenedReceiver), and each push reaches the
 * received handler.
 */
package com.onesignal;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

public abstract class NotificationExtenderService extends Service {

    private static final String CHANNEL_ID = "onesignal_default";
    private static int nextNotificationId = 1;

    public static class OverrideSettings {
        public NotificationCompat.Extender extender;
    }

    private Bundle currentExtras;
    private OSNotificationPayload currentPayload;

    protected abstract boolean onNotificationProcessing(OSNotificationReceivedResult notification);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Bundle extras = intent != null && intent.getExtras() != null ? intent.getExtras() : new Bundle();
        // As OneSignal does, the push is processed on a worker thread, not on the main one.
        new Thread(() -> process(extras, startId), "OneSignal-extender").start();
        return START_NOT_STICKY;
    }

    private synchronized void process(Bundle extras, int startId) {
        currentExtras = extras;
        currentPayload = OSNotificationPayload.fromExtras(currentExtras);
        OSNotificationReceivedResult result = new OSNotificationReceivedResult();
        result.payload = currentPayload;
        result.isAppInFocus = OneSignal.isAppInFocus();
        if (!onNotificationProcessing(result)) {
            displayNotification(null);
        }
        OneSignal.NotificationReceivedHandler receivedHandler = OneSignal.receivedHandler();
        if (receivedHandler != null) {
            OSNotification notification = new OSNotification();
            notification.payload = currentPayload;
            notification.isAppInFocus = result.isAppInFocus;
            receivedHandler.notificationReceived(notification);
        }
        stopSelf(startId);
    }

    protected void displayNotification(OverrideSettings overrideSettings) {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Notificações", NotificationManager.IMPORTANCE_DEFAULT));
        }
        int notificationId = nextNotificationId++;
        Intent openIntent = new Intent(this, NotificationOpenedReceiver.class);
        openIntent.putExtras(currentExtras);
        PendingIntent contentIntent = PendingIntent.getBroadcast(this, notificationId, openIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        int icon = getApplicationInfo().icon != 0 ? getApplicationInfo().icon : android.R.drawable.ic_dialog_info;
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(icon)
                .setContentTitle(currentPayload.title != null ? currentPayload.title : getApplicationInfo().loadLabel(getPackageManager()))
                .setContentText(currentPayload.body)
                .setContentIntent(contentIntent)
                .setAutoCancel(true);
        if (overrideSettings != null && overrideSettings.extender != null) {
            builder = overrideSettings.extender.extend(builder);
        }
        manager.notify(notificationId, builder.build());
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
