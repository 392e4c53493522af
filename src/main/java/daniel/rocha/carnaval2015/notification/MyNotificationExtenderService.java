/*
 * Handles every incoming OneSignal push before it is shown. It decides from the payload's "type"
 * field, and from whether the app is in focus, whether to update the screen in front directly or
 * to show the push. The screen in front can get a new chat message, a match popup or a custom
 * dialog. The screen comes from CarnaBlocosApplication.currentActivity. Pushes are shown only
 * through explicit displayNotification calls that use one shared OverrideSettings. Any exception
 * while parsing or updating the screen ends in showing the push.
 */
package daniel.rocha.carnaval2015.notification;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.gson.Gson;
import com.onesignal.NotificationExtenderService;
import com.onesignal.OSNotificationReceivedResult;

import daniel.rocha.carnaval2015.CarnaBlocosApplication;
import daniel.rocha.carnaval2015.R;
import daniel.rocha.carnaval2015.api.model.MatchesResponse;
import daniel.rocha.carnaval2015.model.Message;
import daniel.rocha.carnaval2015.model.NotificationChatModel;
import daniel.rocha.carnaval2015.model.NotificationCustomModel;
import daniel.rocha.carnaval2015.model.NotificationNewMatchModel;
import daniel.rocha.carnaval2015.model.NotificationTypeDescription;
import daniel.rocha.carnaval2015.model.User;
import daniel.rocha.carnaval2015.persistence.AppPreferences;
import daniel.rocha.carnaval2015.ui.BaseActivity;
import daniel.rocha.carnaval2015.ui.chat.ChatActivity;
import daniel.rocha.carnaval2015.utils.ViewHelper;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class MyNotificationExtenderService extends NotificationExtenderService
{
	public final static String NOTIFICATION_SERVICE_RESULT = "NotificationService.REQUEST_PROCESSED";

	@Override
	protected boolean onNotificationProcessing(OSNotificationReceivedResult notification)
	{
		Log.i("NOTIFICATION", "onNotificationProcessing");

		// This extender is passed to every displayNotification call below, so each push shown here
		// is tinted with the app's primary color.
		OverrideSettings overrideSettings = new OverrideSettings();
		overrideSettings.extender = builder -> builder.setColor(getApplicationContext().getResources().getColor(R.color.colorPrimary));

		try
		{
			JSONObject data = notification.payload.additionalData;
			if (data != null)
				Log.i("NOTIFICATION", data.toString());
			else
				Log.i("NOTIFICATION", "NULL");

			// If there is no additional data, this throws, so the catch below shows the push as it
			// is.
			String jsonObject = data.toString();

			// Pushes that arrive while the app is in the background are shown without looking at
			// their type.
			if (notification.isAppInFocus)
			{
				Gson gson = new Gson();
				BaseActivity currentActivity = CarnaBlocosApplication.currentActivity;
				Context context = getApplicationContext();

				Bundle bundle = new Bundle();
				bundle.putString(MyNotificationOpenedHandler.JSON_OBJECT_KEY, jsonObject);
				bundle.putBoolean(MyNotificationOpenedHandler.IS_VIA_PUSH, true);

				// A payload with no "type" field is handled as a custom notification.
				if (data.has("type"))
				{

					String type = data.getString("type");

					// Types are matched against the enum constant names via toString.
					if (type.equals(NotificationTypeDescription.CUSTOM.toString()))
					{
						handleCustomNotification(currentActivity, gson, jsonObject, overrideSettings);
					}
					else if (type.equals(NotificationTypeDescription.CHAT_MESSAGE.toString()))
					{
						NotificationChatModel model = gson.fromJson(jsonObject, NotificationChatModel.class);

						Bundle chatBundle = new Bundle();
						chatBundle.putBoolean("IS_FROM_CHAT_NOTIFICATION", true);
						chatBundle.putString("CHAT_MODEL_NOTIFICATION", jsonObject);

						if (currentActivity != null)
						{
							if (currentActivity instanceof ChatActivity)
							{
								// Without a chat user yet the id stays null and is only compared
								// after the null check on the next condition.
								Integer chatCurrentUserId = ((ChatActivity) currentActivity).getChatUser() != null ? ((ChatActivity) currentActivity).getChatUser().getId() : null;
								int chatNotificationUserId = model.getUser().getId();

								// The open chat is with the sender, so the message is appended to
								// the conversation live instead of posting a system notification.
								if (((ChatActivity) currentActivity).getChatUser() != null && chatCurrentUserId == chatNotificationUserId)
								{
									User current = new AppPreferences(context).getCurrentUser();
									// The receiver id comes from the stored current user; without
									// one, the push is shown instead.
									if (current != null)
									{
										Message message = new Message();
										message.setUserSenderId(model.getUser().getId());
										message.setMessage(model.getMessage());
										message.setActive(true);
										message.setCreatedAt(model.getDate());
										message.setUserReceiverId(current.getId());
										((ChatActivity) currentActivity).addNewMessage(message, model.getRemainingMessages());
									}
									else
										displayNotification(overrideSettings);
								}
								else
								{
									// Another conversation is open. The MatchesResponse is posted
									// as sticky, so subscribers that register later still receive
									// it. The push is still shown.
									MatchesResponse matchesResponse = ViewHelper.notificationToMatchesResponse(model);
									EventBus.getDefault().postSticky(matchesResponse);
									displayNotification(overrideSettings);
								}

							}
							else
							{
								MatchesResponse matchesResponse = ViewHelper.notificationToMatchesResponse(model);
								EventBus.getDefault().postSticky(matchesResponse);
								displayNotification(overrideSettings);
							}
						}
						else
							displayNotification(overrideSettings);
					}
					else if (type.equals(NotificationTypeDescription.NEW_MATCH.toString()))
					{
						// With a screen in front, a new match shows a popup instead of a
						// notification. An empty MatchesResponse is posted sticky for EventBus
						// subscribers.
						if (currentActivity != null)
						{
							NotificationNewMatchModel model = gson.fromJson(jsonObject, NotificationNewMatchModel.class);
							MatchesResponse matchesResponse = new MatchesResponse();
							EventBus.getDefault().postSticky(matchesResponse);

							currentActivity.showMatchPopup(model);
						}
						else
							displayNotification(overrideSettings);
					}
					else if (type.equals(NotificationTypeDescription.SUPER_LIKE.toString()))
					{
						// Super likes, like unrecognized types, are always shown as system
						// notifications.
						displayNotification(overrideSettings);
					}
					else
						displayNotification(overrideSettings);
				}
				else
					handleCustomNotification(currentActivity, gson, jsonObject, overrideSettings);
			}
			else
				displayNotification(overrideSettings);
		}
		catch (Exception ex)
		{
			// Any failure while parsing or updating the screen still lets the user see the push.
			displayNotification(overrideSettings);
		}

		// Under the OneSignal extender contract, true stops the SDK's own display, so only the
		// displayNotification calls above show anything.
		return true;
	}


	/**
	 * With a screen in front, a custom push that has an event id is always shown. Without an event
	 * id, a dialog replaces the notification only when showDialog is true. With no screen in
	 * front, the push is always shown.
	 */
	private void handleCustomNotification(BaseActivity currentActivity, Gson gson, String jsonObject, NotificationExtenderService.OverrideSettings overrideSettings)
	{
		if (currentActivity != null)
		{
			NotificationCustomModel notificationCustomModel = gson.fromJson(jsonObject, NotificationCustomModel.class);

			boolean isShowDialog = false;

			// showDialog may arrive as a JSON boolean or as a string; only the exact string "true"
			// counts, so "TRUE" gives false. Any other type also leaves false.
			if (notificationCustomModel.isShowDialog() instanceof Boolean)
				isShowDialog = (boolean) notificationCustomModel.isShowDialog();
			else if (notificationCustomModel.isShowDialog() instanceof String)
				isShowDialog = notificationCustomModel.isShowDialog().equals("true");

			if (notificationCustomModel.getEventId() != null)
				displayNotification(overrideSettings);
			else
			{
				if (isShowDialog)
					currentActivity.showNotificationDetails(notificationCustomModel);
				else
					displayNotification(overrideSettings);
			}
		}
		else
			displayNotification(overrideSettings);
	}
}
