/*
 * Stand-in for what OneSignal hands a NotificationExtenderService (its push service can't be reached here).
 */
package com.onesignal;

public class OSNotificationReceivedResult {

    public OSNotificationPayload payload;
    public boolean isAppInFocus;
}
