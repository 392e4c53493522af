/*
 * Callback that hands OneSignal override settings to whoever shows the notification.
 */
package daniel.rocha.carnaval2015.listener;

import com.onesignal.NotificationExtenderService;

public interface NotificationReceiverListener {
    void onShowNotification(NotificationExtenderService.OverrideSettings overrideSettings);
}
