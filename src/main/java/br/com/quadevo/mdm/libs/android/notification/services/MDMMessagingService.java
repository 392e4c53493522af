package br.com.quadevo.mdm.libs.android.notification.services;

import br.com.quadevo.mdm.libs.android.core.LogHandler;
import br.com.quadevo.mdm.libs.android.notification.MDMNotification;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MDMMessagingService extends FirebaseMessagingService {
    @Override // com.google.firebase.messaging.FirebaseMessagingService
    public void onNewToken(String tokenMDM) {
        // Both callbacks catch every Throwable so that a failure in token registration or message
        // handling is logged rather than crashing the messaging service.
        try {
            super.onNewToken(tokenMDM);
            MDMNotification.registerToken(tokenMDM, getApplicationContext());
        } catch (Throwable exceptionMDM) {
            LogHandler.logException(exceptionMDM, "mdm-notification", LogHandler.LEVEL_WARNING);
        }
    }

    @Override // com.google.firebase.messaging.FirebaseMessagingService
    public void onMessageReceived(RemoteMessage message) {
        try {
            super.onMessageReceived(message);
            // Only the data map is passed on; any notification block in the message is not read
            // here.
            MDMNotification.processNotification(message.getData(), getApplicationContext());
        } catch (Throwable exceptionMDM) {
            LogHandler.logException(exceptionMDM, "mdm-notification", LogHandler.LEVEL_WARNING);
        }
    }
}
