/*
 * Receives push payloads and token changes, running every public entry point only after MDMCore
 * has started. registerToken and unregisterToken update the stored user, queue a POST or DELETE to
 * the token endpoint and then signal QueueReceiver with a broadcast. processNotification accepts
 * payloads whose "sender" is "mdm", stores inbox and in-app items, queues a delivery report, then
 * either handles the payload in-app when the app is in the foreground or posts a system
 * notification. The static notificationIsProcessing flag rejects new payloads while one is being
 * handled. Intent helpers read extras stored under the three key constants.
 */
package br.com.quadevo.mdm.libs.android.notification;

import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;

import br.com.quadevo.mdm.libs.android.core.Constants;
import br.com.quadevo.mdm.libs.android.core.LogHandler;
import br.com.quadevo.mdm.libs.android.core.MDMCore;
import br.com.quadevo.mdm.libs.android.core.OnStartListener;
import br.com.quadevo.mdm.libs.android.core.Queue;
import br.com.quadevo.mdm.libs.android.core.Util;
import br.com.quadevo.mdm.libs.android.core.database.Database;
import br.com.quadevo.mdm.libs.android.core.models.MDMUser;
import br.com.quadevo.mdm.libs.android.core.receivers.QueueReceiver;
import br.com.quadevo.mdm.libs.android.notification.models.MDMContent;
import br.com.quadevo.mdm.libs.android.notification.models.MDMData;
import br.com.quadevo.mdm.libs.android.notification.models.MDMInAppItem;
import br.com.quadevo.mdm.libs.android.notification.models.MDMInboxItem;
import br.com.quadevo.mdm.libs.android.notification.models.MDMWebView;
import br.com.quadevo.mdm.libs.android.notification.receivers.MDMNotificationReceiver;
import br.com.quadevo.mdm.libs.android.notification.utils.MDMCarouselUtilities;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public final class MDMNotification {
    public static final String MODULE_NAME = "mdm-notification";

    public static final String DATA_INTENT_KEY = "data_intent_key";
    public static final String WEBVIEW_INTENT_KEY = "webview_intent_key";
    public static final String IS_INBOX_INTENT_KEY = "is_inbox_intent_key";

    /**
     * Set when processNotification accepts a payload and cleared at the end of _showNotification
     * or in the catch blocks of the report helpers; while it is true, isMDMNotification answers
     * false for every payload.
     */
    private static Boolean notificationIsProcessing = false;

    private MDMNotification() {
        // Not allowed
    }

    public static void start(final Context context) {
        MDMNotification.start(context, null);
    }

    /**
     * Runs the listener only once MDMCore reports it has started; any Throwable from the listener
     * is caught and logged here, so it never reaches MDMCore's callback. A null listener just
     * starts MDMCore.
     */
    private static void start(final Context context, final OnStartListener startListener) {
        MDMCore.start(context, new OnStartListener() {
            @Override
            public void onStart() {
                try {
                    if (startListener != null) {
                        startListener.onStart();
                    }
                } catch (final Throwable error) {
                    LogHandler.logException(error, MODULE_NAME, LogHandler.LEVEL_WARNING);
                }
            }
        });
    }

    /**
     * A null or empty token is handled as an unregister. Otherwise the token is set on the user, a
     * POST with body {"token": token} is queued and the user is saved.
     */
    public static void registerToken(final String token, final Context context) {
        start(context, new OnStartListener() {
            @Override
            public void onStart() {
                try {
                    if (token == null || token.isEmpty()) {
                        MDMNotification.unregisterToken(context);
                        return;
                    }

                    final MDMUser user;
                    try {
                        // If the user cannot be loaded, the whole registration is dropped and the
                        // error logged.
                        user = MDMCore.getUser(context);
                    } catch (final Exception error) {
                        LogHandler.logException(error, MODULE_NAME, LogHandler.LEVEL_WARNING);
                        return;
                    }

                    final JSONObject bodyObj = new JSONObject();

                    // With no user nothing is queued or saved, but the QueueReceiver broadcast
                    // below is still sent.
                    if (user != null) {
                        user.setNotificationToken(token);

                        bodyObj.put("token", token);
                        Queue.enqueue(Constants.NOTIFICATION_TOKEN_ENDPOINT, bodyObj.toString(), "POST", new Date(), true, context);

                        Database.save(context, user, MDMUser.class);
                    }

                    final Intent intent = new Intent(context, QueueReceiver.class);
                    context.getApplicationContext().sendBroadcast(intent);
                } catch (final Throwable error) {
                    LogHandler.logException(error, MODULE_NAME, LogHandler.LEVEL_WARNING);
                }
            }
        });
    }

    /**
     * Unlike registerToken, a failure to load the user returns without logging. Otherwise the
     * token is cleared, a DELETE with an empty body is queued to the same token endpoint, the user
     * is saved and QueueReceiver is signalled.
     */
    public static void unregisterToken(final Context context) {
        start(context, new OnStartListener() {
            @Override
            public void onStart() {
                try {
                    final MDMUser user;
                    try {
                        user = MDMCore.getUser(context);
                    } catch (final Exception error) {
                        return;
                    }

                    if (user != null) {
                        user.setNotificationToken(null);

                        Queue.enqueue(Constants.NOTIFICATION_TOKEN_ENDPOINT, "", "DELETE", new Date(), true, context);

                        Database.save(context, user, MDMUser.class);
                    }

                    final Intent intent = new Intent(context, QueueReceiver.class);
                    context.getApplicationContext().sendBroadcast(intent);
                } catch (final Throwable error) {
                    LogHandler.logException(error, MODULE_NAME, LogHandler.LEVEL_WARNING);
                }
            }
        });
    }

    /**
     * True only when no payload is in progress and the "sender" value is exactly "mdm"; a null map
     * or a missing key gives false.
     */
    public static Boolean isMDMNotification(final Map<String, String> data) {
        try {
            return notificationIsProcessing == false && data != null && data.get("sender") != null && data.get("sender").equals("mdm");
        } catch (final Throwable error) {
            LogHandler.logException(error, MODULE_NAME, LogHandler.LEVEL_WARNING);
        }

        return false;
    }

    public static Boolean hasData(final Intent intent) {
        return intent.hasExtra(DATA_INTENT_KEY);
    }

    /**
     * Returns null when the extra is absent; the cast fails if the extra holds a Serializable of
     * another type.
     */
    public static MDMData extractData(final Intent intent) {
        return (MDMData) intent.getSerializableExtra(DATA_INTENT_KEY);
    }

    public static Boolean hasWebView(final Intent intent) {
        return intent.hasExtra(WEBVIEW_INTENT_KEY);
    }

    public static MDMWebView extractWebView(final Intent intent) {
        return (MDMWebView) intent.getSerializableExtra(WEBVIEW_INTENT_KEY);
    }

    /**
     * Defaults to false when the extra is missing; _showNotification sets it alongside the web
     * view extra.
     */
    public static Boolean isInbox(final Intent intent) {
        return intent.getBooleanExtra(IS_INBOX_INTENT_KEY, false);
    }

    /**
     * Order matters: inbox and in-app items are stored before _showNotification runs, because its
     * foreground survey path reads the in-app item back by the payload id.
     */
    public static void processNotification(final Map<String, String> data, final Context context) {
        MDMNotification.start(context, new OnStartListener() {
            @Override
            public void onStart() {
                try {
                    if (data != null && MDMNotification.notificationIsProcessing == false && MDMNotification.isMDMNotification(data)) {
                        // Set before any work, so a payload arriving while this one is handled
                        // fails isMDMNotification and is ignored.
                        MDMNotification.notificationIsProcessing = true;

                        final MDMData mdmData = new MDMData(data);

                        if (mdmData.hasFeature(MDMData.Feature.INBOX)) {
                            MDMInbox.addItem(new MDMInboxItem(mdmData), context);
                        }
                        if (mdmData.hasFeature(MDMData.Feature.INAPP)) {
                            MDMInApp.addItem(new MDMInAppItem(mdmData), context);
                        }

                        // The delivery report catches its own errors, so display still runs even
                        // if queuing the report fails.
                        _dropDeliverPixel(mdmData, context);

                        _showNotification(mdmData, context);
                    }
                } catch (final Throwable error) {
                    // Clearing the flag here keeps one failed payload from blocking every later
                    // one.
                    notificationIsProcessing = false;
                    LogHandler.logException(error, MODULE_NAME, LogHandler.LEVEL_WARNING);
                }
            }
        });
    }

    /**
     * Runs on a new thread so the caller does not wait on the queue write; a null itemId is simply
     * left out of the report.
     */
    public static void processInteract(final MDMData mdmData, final String itemId, final Context context) {
        new Thread() {
            @Override
            public void run() {
                try {
                    _dropInteractPixel(mdmData, itemId, context);
                } catch (final Throwable error) {
                    LogHandler.logException(new Throwable("Could not process interact.", error), MODULE_NAME, LogHandler.LEVEL_WARNING);
                }
            }
        }.start();
    }

    /**
     * Queues the open report, then marks the inbox item with the payload's id as read; an absent
     * or already read item is left as it is. _showNotification calls this with a null itemId for
     * payloads received in the foreground.
     */
    public static void processOpen(final MDMData mdmData, final String itemId, final Context context) {
        new Thread() {
            @Override
            public void run() {
                try {
                    _dropOpenPixel(mdmData, itemId, context);

                    final MDMInboxItem item = MDMInbox.getItem(mdmData.getId(), context);
                    if (item != null && item.isUnread()) {
                        item.setUnread(false);

                        MDMInbox.updateItem(item, context);
                    }
                } catch (final Throwable error) {
                    LogHandler.logException(new Throwable("Could not process open.", error), MODULE_NAME, LogHandler.LEVEL_WARNING);
                }
            }
        }.start();
    }

    /*
    MARK: Private Methods
     */

    private static void _dropDeliverPixel(final MDMData mdmData, final Context context) {
        // Body holds campaign, pushset and the payload's dateTime formatted with Util's date
        // format, posted to the delivery endpoint.
        final JSONObject jobj = new JSONObject();

        try {
            final SimpleDateFormat sdf = Util.getDateFormat();

            jobj.put("campaign", mdmData.getCampaign());
            jobj.put("pushset", mdmData.getPushset());
            jobj.put("dateTime", sdf.format(mdmData.getDateTime()));

            _saveInQueue(jobj.toString(), Constants.REPORT_DELIVER_ENDPOINT, context);
        } catch (final Throwable error) {
            notificationIsProcessing = false;
            LogHandler.logException(error, MODULE_NAME, LogHandler.LEVEL_WARNING);
        }
    }

    private static void _dropInteractPixel(final MDMData mdmData, final String itemId, final Context context) {
        // Same body as the delivery report plus itemId when one is given, posted to the interact
        // endpoint.
        final JSONObject jobj = new JSONObject();

        try {
            final SimpleDateFormat sdf = Util.getDateFormat();

            jobj.put("campaign", mdmData.getCampaign());
            jobj.put("pushset", mdmData.getPushset());
            jobj.put("dateTime", sdf.format(mdmData.getDateTime()));

            if (itemId != null) {
                jobj.put("itemId", itemId);
            }

            _saveInQueue(jobj.toString(), Constants.REPORT_INTERACT_ENDPOINT, context);
        } catch (final Throwable error) {
            notificationIsProcessing = false;
            LogHandler.logException(error, MODULE_NAME, LogHandler.LEVEL_WARNING);
        }
    }

    private static void _dropOpenPixel(final MDMData mdmData, final String itemId, final Context context) {
        // Same body as the interact report, posted to the open endpoint instead.
        final JSONObject jobj = new JSONObject();

        try {
            final SimpleDateFormat sdf = Util.getDateFormat();

            jobj.put("campaign", mdmData.getCampaign());
            jobj.put("pushset", mdmData.getPushset());
            jobj.put("dateTime", sdf.format(mdmData.getDateTime()));

            if (itemId != null) {
                jobj.put("itemId", itemId);
            }

            _saveInQueue(jobj.toString(), Constants.REPORT_OPEN_ENDPOINT, context);
        } catch (final Throwable error) {
            notificationIsProcessing = false;
            LogHandler.logException(error, MODULE_NAME, LogHandler.LEVEL_WARNING);
        }
    }

    /**
     * Every report is queued as a POST with the final flag false, whereas the token requests pass
     * true; each enqueue is followed by a QueueReceiver broadcast.
     */
    private static void _saveInQueue(final String data, final String reportEndpoint, final Context context) {
        try {
            Queue.enqueue(reportEndpoint, data, "POST", new Date(), false, context);

            final Intent intent = new Intent(context, QueueReceiver.class);
            context.getApplicationContext().sendBroadcast(intent);
        } catch (final Throwable error) {
            notificationIsProcessing = false;
            LogHandler.logException(new Throwable("Could not save push report in queue.", error), MODULE_NAME, LogHandler.LEVEL_WARNING);
        }
    }

    /**
     * Nothing is shown unless a user with a euid exists. In the foreground the payload counts as
     * opened at once and either the in-app survey is shown or the web view is broadcast to
     * MDMNotificationReceiver; with neither, nothing appears. In the background a system
     * notification is posted, as a carousel when there is a gallery. The flag is cleared at the
     * end on every path, before the notification thread finishes.
     */
    private static void _showNotification(final MDMData mdmData, final Context context) {
        try {
            final MDMUser user = MDMCore.getUser(context);
            if (user != null && user.getEuid() != null) {
                if (isInForeground(context)) {
                    processOpen(mdmData, null, context);

                    final MDMContent content = mdmData.getContent();

                    // The survey path needs the INAPP feature, which is also what made
                    // processNotification store the item fetched here.
                    if (mdmData.hasFeature(MDMData.Feature.INAPP) && content.getSurvey() != null) {
                        final MDMInAppItem item = MDMInApp.getItem(mdmData.getId(), context);
                        MDMInApp.showNotification(item);
                    } else if (content.getWebView() != null) {
                        final Intent intent = new Intent(context, MDMNotificationReceiver.class);

                        final Bundle bundle = new Bundle();
                        bundle.putSerializable(WEBVIEW_INTENT_KEY, content.getWebView());
                        // Tells the receiver whether the payload was also added to the inbox.
                        bundle.putBoolean(IS_INBOX_INTENT_KEY, mdmData.hasFeature(MDMData.Feature.INBOX));

                        intent.putExtras(bundle);

                        context.getApplicationContext().sendBroadcast(intent);
                    }
                } else if (mdmData.hasFeature(MDMData.Feature.PUSH) || mdmData.getFeatures() == null || mdmData.getFeatures().length == 0) {
                    // The carousel is used only for a non-empty gallery and is built on this
                    // thread; the plain notification gets its own thread, so loading the large
                    // icon does not hold up this method.
                    if (mdmData.getContent() != null && mdmData.getContent().getGallery() != null && mdmData.getContent().getGallery().length > 0)
                        new MDMCarouselNotification().buildCarousel(mdmData, context);
                    else {
                        new Thread() {
                            @Override
                            public void run() {
                                // Ids come from a process-wide counter, so within one process run
                                // each notification gets a new id and none replaces an earlier
                                // one.
                                final int id = MDMNotificationID.getID();
                                final String channel_id = "handsMDM";

                                final NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, channel_id)
                                        .setSmallIcon(R.drawable.ic_notification_small)
                                        .setAutoCancel(true)
                                        .setContentTitle(mdmData.getTitle())
                                        .setContentText(mdmData.getBody())
                                        .setStyle(new NotificationCompat.BigTextStyle()
                                                .bigText(mdmData.getBody()));

                                // A failed icon load is logged and the notification is still
                                // posted without a large icon.
                                if (mdmData.getIconLarge() != null) {
                                    try {
                                        notificationBuilder.setLargeIcon(MDMCarouselUtilities.getBitmap(context, mdmData.getIconLarge(), mdmData.getId()));
                                    } catch (Throwable e) {
                                        LogHandler.logException(e, MODULE_NAME, LogHandler.LEVEL_WARNING);
                                    }
                                }

                                final Intent intent = new Intent(context, MDMNotificationReceiver.class);
                                intent.putExtra(MDMNotification.DATA_INTENT_KEY, mdmData);
                                // The request code is the current time in milliseconds truncated
                                // to int, so successive PendingIntents usually get different codes
                                // and FLAG_UPDATE_CURRENT does not overwrite an earlier
                                // notification's extras. Android requires an explicit mutability
                                // flag when targeting API 31 and above.
                                final PendingIntent pendingIntent = PendingIntent.getBroadcast(context, (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                                notificationBuilder.setContentIntent(pendingIntent);

                                final NotificationManager notificationManager = (NotificationManager) context.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
                                if (notificationManager != null) {
                                    // Channels exist only from API 26; creating a channel with an
                                    // existing id does not reset the importance the user chose, so
                                    // repeating this call on each notification is harmless.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                        final NotificationChannel notificationChannel = new NotificationChannel(channel_id, "Hands MDM", NotificationManager.IMPORTANCE_DEFAULT);
                                        notificationManager.createNotificationChannel(notificationChannel);
                                    }

                                    notificationManager.notify(id, notificationBuilder.build());
                                }
                            }
                        }.start();
                    }
                }
            }
        } catch (final Throwable error) {
            LogHandler.logException(error, MODULE_NAME, LogHandler.LEVEL_WARNING);
        }

        notificationIsProcessing = false;
    }

    /**
     * True only when a running process named exactly like the package has foreground importance; a
     * missing ActivityManager, a null process list, or processes under other names give false.
     */
    private static Boolean isInForeground(final Context context) {
        final ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager != null) {
            final List<ActivityManager.RunningAppProcessInfo> list = activityManager.getRunningAppProcesses();

            if (list == null) {
                return false;
            }

            final String packageName = context.getPackageName();

            for (final ActivityManager.RunningAppProcessInfo process : list) {
                if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND && process.processName.equals(packageName)) {
                    return true;
                }
            }
        }

        return false;
    }
}
