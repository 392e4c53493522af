/*
 * Registers the calendar notification channel, builds and posts local reminder notifications, and
 * schedules and cancels the alarms that trigger them. The constructor creates the channel on Oreo
 * and later, so notifications built with its id can appear. The static setReminder and
 * cancelReminder schedule LocalAlarmReceiver broadcasts keyed by bloco id. The receiver then calls
 * showLocalCalendarNotification. The bloco id serves as the alarm request code, the tap
 * PendingIntent request code and the notification id, so each bloco has at most one pending
 * reminder and one shown notification.
 */
package daniel.rocha.carnaval2015.notification;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import daniel.rocha.carnaval2015.R;

import java.util.Calendar;

public class MyNotificationManager extends ContextWrapper
{

	/**
	 * Loaded lazily by getManager and cached for this wrapper's lifetime.
	 */
	private NotificationManager manager;

	@TargetApi(Build.VERSION_CODES.O)
	public MyNotificationManager(Context base)
	{
		super(base);

		// Versoins >= Oreo
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
		{
			// The platform allows re-creating a channel with the same id each time the constructor
			// runs; the importance of an existing channel is kept.
			NotificationChannel channelCalendar = new NotificationChannel(
					getString(R.string.calendar_notification_channel_id),
					getString(R.string.calendar_notification_channel_name),
					NotificationManager.IMPORTANCE_DEFAULT);
			channelCalendar.setLightColor(Color.BLUE);
			channelCalendar.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
			getManager().createNotificationChannel(channelCalendar);
		}
	}

	/**
	 * Because id is both the PendingIntent request code and the notification id, a second reminder
	 * for the same bloco replaces the shown one. FLAG_UPDATE_CURRENT refreshes the bloco id extra.
	 */
	public void showLocalCalendarNotification(Context context, Class<?> activity, String title, String message, int id)
	{
		Intent intent = new Intent(context, activity);
		// CLEAR_TOP reuses an instance of the target activity already in the task and drops the
		// activities above it.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		Bundle bundle = new Bundle();
		bundle.putInt("BLOCO_ID_KEY", id);
		intent.putExtras(bundle);

		TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
		// Adds the manifest-declared parents of the activity, so Back from the opened screen goes
		// to its parent instead of leaving the app.
		stackBuilder.addParentStack(activity);
		stackBuilder.addNextIntent(intent);
		PendingIntent pendingIntent = stackBuilder.getPendingIntent(id, PendingIntent.FLAG_UPDATE_CURRENT);

		NotificationCompat.Builder builder = getLocalCalendarNotification(title, message, pendingIntent);

		if (builder != null)
			notify(id, builder);
	}


	// Notifications
	private NotificationCompat.Builder getLocalCalendarNotification(String title, String message, PendingIntent intent)
	{
		Uri defaultSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

		// The channel id must match the one registered in the constructor; before Oreo it has no
		// effect.
		NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(), getString(R.string.calendar_notification_channel_id))
				.setContentTitle(title)
				.setContentText(message)
				.setSound(defaultSound)
				.setSmallIcon(getDefaultSmallIcon())
				.setColor(getResources().getColor(R.color.colorPrimary))
				.setContentIntent(intent)
				.setAutoCancel(true);

		return builder;
	}

	public void notify(int id, NotificationCompat.Builder notificationBuilder)
	{
		getManager().notify(id, notificationBuilder.build());
	}

	private NotificationManager getManager()
	{
		// Fetched on first use, which lets the constructor call it before any notification is
		// posted.
		if (manager == null)
			manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

		return manager;
	}

	// Commons
	private int getDefaultSmallIcon()
	{
		return R.drawable.ic_tab_home_black;
	}


	/**
	 * Cancels any earlier alarm for the bloco first, then clears the seconds, then schedules only
	 * if the time is still in the future. For example, 20:00:45 becomes 20:00:00. If it is now
	 * 20:00:10, no alarm is set, and the old one is already gone.
	 */
	public static void setReminder(Context context, Calendar calendar, int blocoId, String blocoName)
	{
		cancelReminder(context, blocoId);

		calendar.set(Calendar.SECOND, 0);

		if (calendar.after(Calendar.getInstance()))
		{
			ComponentName receiver = new ComponentName(context, LocalAlarmReceiver.class);
			PackageManager pm = context.getPackageManager();
			// Makes sure the receiver is on before its alarm is set.
			pm.setComponentEnabledSetting(receiver, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);

			Intent alarmIntent = new Intent(context, LocalAlarmReceiver.class);

			Bundle bundle = new Bundle();
			bundle.putString("name", blocoName);
			bundle.putInt("blocoId", blocoId);

			alarmIntent.putExtras(bundle);

			// Request code blocoId and the LocalAlarmReceiver component must match cancelReminder
			// for the cancel to find this alarm; extras are not part of that match.
			PendingIntent pendingIntent = PendingIntent.getBroadcast(context, blocoId, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

			if (alarmManager != null)
			{
				// Versoins >= 23
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
					alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);

					// Versions >= 19
				else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
					alarmManager.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);

					// Versions >= 1
				else
					alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
			}
		}
	}

	/**
	 * Cancels this bloco's alarm only; LocalAlarmReceiver stays on for the other blocos' reminders.
	 */
	public static void cancelReminder(Context context, int blocoId)
	{
		Intent alarmIntent = new Intent(context, LocalAlarmReceiver.class);
		// Rebuilds an equal PendingIntent from the same component and request code;
		// FLAG_UPDATE_CURRENT creates one if none exists, so this also works when no reminder was
		// ever set.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, blocoId, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		alarmManager.cancel(pendingIntent);

		// Cancelling the PendingIntent itself means it can no longer be sent or reused.
		pendingIntent.cancel();
	}
}
