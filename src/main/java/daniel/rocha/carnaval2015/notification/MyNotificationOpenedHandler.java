/*
 * Routes the user after they tap a OneSignal push. A launch URL takes precedence and is opened
 * through ViewHelper. Otherwise the "type" field in additionalData chooses chat, match details,
 * the default activity, bloco details or an in-app dialog. Whether an activity is tracked in
 * CarnaBlocosApplication.currentActivity decides how the screen is opened: on top, with the back
 * stack cleared, or as a new task. Whether the app was in focus decides this too. A push with
 * neither a URL nor data, or any exception, restarts at SplashActivity. The two bundle keys are
 * shared with MyNotificationExtenderService.
 */
package daniel.rocha.carnaval2015.notification;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.gson.Gson;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OSNotificationPayload;
import com.onesignal.OneSignal;

import daniel.rocha.carnaval2015.CarnaBlocosApplication;
import daniel.rocha.carnaval2015.api.model.MatchesResponse;
import daniel.rocha.carnaval2015.model.Message;
import daniel.rocha.carnaval2015.model.NotificationChatModel;
import daniel.rocha.carnaval2015.model.NotificationCustomModel;
import daniel.rocha.carnaval2015.model.NotificationNewMatchModel;
import daniel.rocha.carnaval2015.model.NotificationSuperLikeModel;
import daniel.rocha.carnaval2015.model.NotificationTypeDescription;
import daniel.rocha.carnaval2015.model.User;
import daniel.rocha.carnaval2015.persistence.AppPreferences;
import daniel.rocha.carnaval2015.ui.BaseActivity;
import daniel.rocha.carnaval2015.ui.SplashActivity;
import daniel.rocha.carnaval2015.ui.blocoDetails.BlocoDetailsActivity;
import daniel.rocha.carnaval2015.ui.chat.ChatActivity;
import daniel.rocha.carnaval2015.ui.matchDetails.MatchDetailsActivity;
import daniel.rocha.carnaval2015.utils.NavigationHelper;
import daniel.rocha.carnaval2015.utils.ViewHelper;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class MyNotificationOpenedHandler implements OneSignal.NotificationOpenedHandler
{
	/**
	 * Bundle keys for the raw payload JSON and a flag that marks the launch as coming from a push.
	 */
	public static final String JSON_OBJECT_KEY = "jsonObject";
	public static final String IS_VIA_PUSH = "isViaPush";

	@Override
	public void notificationOpened(OSNotificationOpenResult result)
	{
		try
		{
			CarnaBlocosApplication app = CarnaBlocosApplication.getInstance();

			OSNotificationPayload payload = result.notification.payload;

			JSONObject data = payload.additionalData;
			boolean isAppInFocus = result.notification.isAppInFocus;

			String launchURL = payload.launchURL;
			// An empty URL counts as absent.
			if (launchURL != null && !launchURL.isEmpty())
				ViewHelper.openURL(app, launchURL);
			else if (data != null)
			{
				String jsonObject = data.toString();
				Gson gson = new Gson();
				BaseActivity currentActivity = CarnaBlocosApplication.currentActivity;

				Bundle bundle = new Bundle();
				bundle.putString(MyNotificationOpenedHandler.JSON_OBJECT_KEY, jsonObject);
				bundle.putBoolean(MyNotificationOpenedHandler.IS_VIA_PUSH, true);

				// A payload with no "type" field is handled as a custom notification. A type
				// string other than the four checked below leads to no navigation at all.
				if (data.has("type"))
				{
					String type = data.getString("type");

					if (type.equals(NotificationTypeDescription.CUSTOM.toString()))
					{
						handleCustomNotification(currentActivity, app, isAppInFocus, gson, jsonObject, bundle);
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
								// In focus, a tap on a message from the open conversation only
								// appends it. A message from another user opens ChatActivity on
								// top.
								if (isAppInFocus)
								{
									// Without a chat user yet the id stays null and is only compared
									// after the null check below.
									Integer chatCurrentUserId = ((ChatActivity) currentActivity).getChatUser() != null ? ((ChatActivity) currentActivity).getChatUser().getId() : null;
									int chatNotificationUserId = model.getUser().getId();

									if (((ChatActivity) currentActivity).getChatUser() != null && chatCurrentUserId == chatNotificationUserId)
									{
										User current = new AppPreferences(app).getCurrentUser();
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
											NavigationHelper.goToActivityCleaningBackStack(currentActivity, AppPreferences.DEFAULT_ACTIVITY);
									}
									else
										NavigationHelper.goToActivity(currentActivity, ChatActivity.class, chatBundle);
								}
								else
									NavigationHelper.goToActivityCleaningBackStack(currentActivity, ChatActivity.class, chatBundle);

							}
							else
								NavigationHelper.goToActivity(currentActivity, ChatActivity.class, chatBundle);
						}
						else
							NavigationHelper.goToActivityNewTask(app, ChatActivity.class, chatBundle);

					}
					else if (type.equals(NotificationTypeDescription.NEW_MATCH.toString()))
					{
						if (currentActivity != null)
						{
							// A tap while in focus shows the match popup, as
							// MyNotificationExtenderService does. Otherwise the default activity
							// is opened with the payload bundle.
							if (isAppInFocus)
							{
								NotificationNewMatchModel model = gson.fromJson(jsonObject, NotificationNewMatchModel.class);
								MatchesResponse matchesResponse = new MatchesResponse();
								EventBus.getDefault().postSticky(matchesResponse);

								currentActivity.showMatchPopup(model);
							}
							else
							{
								NavigationHelper.goToActivityCleaningBackStack(currentActivity, AppPreferences.DEFAULT_ACTIVITY, bundle);
							}
						}
						else
							NavigationHelper.goToActivityNewTask(app, AppPreferences.DEFAULT_ACTIVITY, bundle);
					}
					else if (type.equals(NotificationTypeDescription.SUPER_LIKE.toString()))
					{
						// Match details receive the raw JSON under SUPERLIKE_MODEL; the parsed
						// model is not passed on.
						NotificationSuperLikeModel model = gson.fromJson(jsonObject, NotificationSuperLikeModel.class);
						Bundle superLike = new Bundle();
						superLike.putBoolean("IS_FROM_SUPERLIKE", true);
						superLike.putString("SUPERLIKE_MODEL", jsonObject);

						if (currentActivity != null)
						{
							if (isAppInFocus)
								NavigationHelper.goToActivity(currentActivity, MatchDetailsActivity.class, superLike);
							else
								NavigationHelper.goToActivityCleaningBackStack(currentActivity, MatchDetailsActivity.class, superLike);
						}
						else
							NavigationHelper.goToActivityNewTask(app, MatchDetailsActivity.class, superLike);
					}
				}
				else
					handleCustomNotification(currentActivity, app, isAppInFocus, gson, jsonObject, bundle);
			}
			else
				goToDefaultActivity();
		}
		catch (Exception ex)
		{
			// Any parsing or navigation failure restarts the app at the splash screen.
			goToDefaultActivity();
		}
	}

	private void goToDefaultActivity()
	{
		// When no activity is tracked, NEW_TASK is required to start from the application context.
		// CLEAR_TASK replaces the whole task with the splash screen.
		Context context = CarnaBlocosApplication.currentActivity != null ? CarnaBlocosApplication.currentActivity : CarnaBlocosApplication.getAppContext();
		Intent launcherIntent = new Intent(CarnaBlocosApplication.getAppContext(), SplashActivity.class);
		launcherIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		context.startActivity(launcherIntent);
	}

	/**
	 * An event id opens BlocoDetailsActivity under BLOCO_ID_KEY, the same key the local reminders
	 * use. When showDialog is also true, the raw JSON and a server-push flag are added.
	 */
	private void handleCustomNotification(BaseActivity currentActivity, Context context, boolean isAppInFocus, Gson gson, String jsonObject, Bundle bundle)
	{
		NotificationCustomModel notificationCustomModel = gson.fromJson(jsonObject, NotificationCustomModel.class);

		boolean isShowDialog = false;

		if (notificationCustomModel.isShowDialog() instanceof Boolean)
			isShowDialog = (boolean) notificationCustomModel.isShowDialog();
		else if (notificationCustomModel.isShowDialog() instanceof String)
			isShowDialog = notificationCustomModel.isShowDialog().equals("true");

		Bundle bundleBloco = new Bundle();

		if (notificationCustomModel.getEventId() != null)
		{
			bundleBloco.putInt("BLOCO_ID_KEY", notificationCustomModel.getEventId());
			if (isShowDialog)
			{
				bundleBloco.putBoolean("IS_FROM_SERVER_PUSH", true);
				bundleBloco.putString("JSON_OBJ", jsonObject);
			}
		}

		if (currentActivity != null)
		{
			if (isAppInFocus)
			{
				if (notificationCustomModel.getEventId() != null)
					NavigationHelper.goToActivityCleaningBackStack(currentActivity, BlocoDetailsActivity.class, bundleBloco);
				else
				{
					// In focus, with no event id and showDialog false, nothing happens.
					if (isShowDialog)
						currentActivity.showNotificationDetails(notificationCustomModel);
				}
			}
			else
			{
				if (notificationCustomModel.getEventId() != null)
					NavigationHelper.goToActivityCleaningBackStack(currentActivity, BlocoDetailsActivity.class, bundleBloco);
				else
					NavigationHelper.goToActivityCleaningBackStack(currentActivity, AppPreferences.DEFAULT_ACTIVITY, bundle);
			}
		}
		else
		{
			if (notificationCustomModel.getEventId() != null)
				NavigationHelper.goToActivityNewTask(context, BlocoDetailsActivity.class, bundleBloco);
			else
				NavigationHelper.goToActivityNewTask(context, AppPreferences.DEFAULT_ACTIVITY, bundle);
		}
	}

}
