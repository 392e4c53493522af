/*
 * Stand-in for what OneSignal hands the opened handler when a push is tapped (its push service can't be reached here).
 */
package com.onesignal;

public class OSNotificationOpenResult {

    public OSNotification notification;
}
