/*
 * Logs each push that the OneSignal SDK reports as received, and has no other effect.
 */
package daniel.rocha.carnaval2015.notification;

import android.util.Log;

import com.onesignal.OSNotification;
import com.onesignal.OneSignal;

public class MyNotificationReceivedHandler implements OneSignal.NotificationReceivedHandler
{
	@Override
	public void notificationReceived(OSNotification notification)
	{
		Log.i("NOTIFICATION", "notificationReceived");
	}
}
