/*
 * Turns the alarm broadcasts scheduled by MyNotificationManager.setReminder into a calendar
 * notification for one bloco. The bloco name and id come from the intent extras, and a fixed title
 * and message are used when extras are missing. A notification is posted only for a logged-in
 * user.
 */
package daniel.rocha.carnaval2015.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import daniel.rocha.carnaval2015.login.LoginManager;
import daniel.rocha.carnaval2015.ui.blocoDetails.BlocoDetailsActivity;
import daniel.rocha.carnaval2015.utils.StringHelper;

public class LocalAlarmReceiver extends BroadcastReceiver
{
	String TAG = "LocalAlarmReceiver";

	@Override
	public void onReceive(Context context, Intent intent)
	{
		// Used as-is when the broadcast has no "name" extra; the message ends with an emoji built
		// from its code point.
		String title = "Tem bloco amanhã na sua agenda!";
		String message = "Não esqueça de se organizar, confira todos os detalhes " + StringHelper.getEmojiByUnicode(0x1F609);
		// Stays -1 without a "blocoId" extra, and showLocalCalendarNotification then uses -1 as
		// both the notification id and the request code.
		int blocoId = -1;

		Bundle bundle = intent.getExtras();
		if (bundle != null)
		{
			// The keys match those written by setReminder.
			if (intent.getExtras().containsKey("name"))
				title = bundle.getString("name") + " é amanhã!";

			if (intent.getExtras().containsKey("blocoId"))
				blocoId = bundle.getInt("blocoId");
		}

		// If the user is logged out, the alarm is used up without showing anything.
		if (LoginManager.isLoggedIn(context))
		{
			MyNotificationManager manager = new MyNotificationManager(context);
			manager.showLocalCalendarNotification(context, BlocoDetailsActivity.class, title, message, blocoId);
		}
	}
}
