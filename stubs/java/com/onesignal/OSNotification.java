/*
 * Stand-in for a OneSignal notification (its push service can't be reached here): the push's content and whether an
 * activity of the app was in front when it came.
 */
package com.onesignal;

public class OSNotification {

    public OSNotificationPayload payload;
    public boolean isAppInFocus;
}
