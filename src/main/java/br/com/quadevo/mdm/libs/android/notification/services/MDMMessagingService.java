/*
 * Receives Firebase Cloud Messaging callbacks and hands each new token and each incoming message's
 * data map to MDMNotification.
 */
package br.com.quadevo.mdm.libs.android.notification.services;

import br.com.quadevo.mdm.libs.android.core.LogHandler;
import br.com.quadevo.mdm.libs.android.notification.MDMNotification;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MDMMessagingService extends FirebaseMessagingService {
    @Override
    public void onNewToken(String token) {
        // Any Throwable from the handoff is logged as a warning and not rethrown, so a failed
        // registration cannot crash the service.
        try {
            super.onNewToken(token);
            MDMNotification.registerToken(token, getApplicationContext());
        } catch (Throwable error) {
            LogHandler.logException(error, "mdm-notification", LogHandler.LEVEL_WARNING);
        }
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        // Only the data map is forwarded, and a processing failure is logged as a warning.
        try {
            super.onMessageReceived(message);
            MDMNotification.processNotification(message.getData(), getApplicationContext());
        } catch (Throwable error) {
            LogHandler.logException(error, "mdm-notification", LogHandler.LEVEL_WARNING);
        }
    }
}
