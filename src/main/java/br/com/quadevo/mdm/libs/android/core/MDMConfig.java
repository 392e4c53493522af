/*
 * Holds the library's tunable intervals, thresholds and permission-dialog texts as one
 * serializable object that is stored through Database and refreshed from
 * Constants.CONFIG_ENDPOINT. start fetches only when nothing has been stored yet. loadRemoteConfig
 * runs the request on a background thread, builds a fresh object from defaults plus the recognised
 * JSON keys, stamps it with the current time, saves it and then schedules the next refresh through
 * AlarmManager. Every public getter re-reads the stored object, so a value saved by another call
 * is seen at once, and a null field falls back to the constructor default.
 */
package br.com.quadevo.mdm.libs.android.core;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import br.com.quadevo.mdm.libs.android.core.database.Database;
import br.com.quadevo.mdm.libs.android.core.http.HttpRequest;
import br.com.quadevo.mdm.libs.android.core.receivers.ConfigUpdateReceiver;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public final class MDMConfig implements Serializable {

    private static final long serialVersionUID = -4834403359129453773L;

    /**
     * Last object read by getPersistedInstance or built by updateAndPersist; persistInstance saves
     * whatever this holds, so it must be assigned before that call.
     */
    private static MDMConfig instance;
    /**
     * Guard against overlapping fetches: set before the worker thread starts and cleared when it
     * ends, whether the fetch succeeded or not.
     */
    private static boolean isRunning;

    /**
     * Time of the last applied fetch; null until updateAndPersist has run once, which start uses
     * to decide whether a first fetch is needed.
     */
    private Date lastUpdateDate;
    private Integer daysToUpdateConfig;

    private Integer daysToUpdateAdClusters;

    private Integer hoursToCallStartDevicebehavior;
    private Integer daysToSendDatabehavior;

    private Integer hoursToCallStartAppbehavior;
    private Integer daysToSendAppbehavior;
    private String titlePermissionAppBehavior;
    private String messagePermissionAppBehavior;
    private String positivePermissionAppBehavior;
    private String negativePermissionAppBehavior;

    private Integer metersToSendGeobehavior;
    private Integer minutesToStartVisitForGeobehavior;
    private Integer topWifiListGeobehavior;
    private Integer minutesToCallServiceGeobehavior;
    private Integer hoursToCallStartGeobehavior;
    private Integer minutesToSendLocationGeobehavior;
    private Integer minutesToSendActivityGeobehavior;

    private Integer hoursToPostponeInAppNotification;

    private Integer attemptsToSendQueueItem;
    private Integer hoursBeforeSendQueueNonWifi;
    private Integer minutesBeforeRetryQueue;

    /**
     * Each value set here is the default: updateAndPersist starts from it for keys the server
     * leaves out, and every getter falls back to it when a stored field is null.
     */
    private MDMConfig() {

        lastUpdateDate = null;

        daysToUpdateConfig = 1;

        daysToUpdateAdClusters = 2;

        hoursToCallStartDevicebehavior = 32;
        daysToSendDatabehavior = 1;

        hoursToCallStartAppbehavior = 32;
        daysToSendAppbehavior = 7;
        titlePermissionAppBehavior = "Permissão de acesso ao uso";
        messagePermissionAppBehavior = "Este aplicativo analisa dados do seu aparelho para oferecer publicidade mais relevante ao seus interesses e perfil. Dados pessoais não são acessados.";
        positivePermissionAppBehavior = "Permitir";
        negativePermissionAppBehavior = "Negar";

        metersToSendGeobehavior = 100;
        minutesToStartVisitForGeobehavior = 10;
        topWifiListGeobehavior = 5;
        minutesToCallServiceGeobehavior = 1;
        hoursToCallStartGeobehavior = 32;
        minutesToSendLocationGeobehavior = 10;
        minutesToSendActivityGeobehavior = 10;

        hoursToPostponeInAppNotification = 6;

        attemptsToSendQueueItem = 1;
        hoursBeforeSendQueueNonWifi = 6;
        minutesBeforeRetryQueue = 60;
    }

    /**
     * Reads the stored object on every call and caches it in instance; when nothing is stored, a
     * default object is assigned to instance but not saved, so the next call reads the store
     * again.
     */
    private static MDMConfig getPersistedInstance(Context context) {
        instance = Database.read(context, MDMConfig.class);
        return instance != null ? instance : (instance = new MDMConfig());
    }

    private static void persistInstance(Context context) {
        Database.save(context, instance, MDMConfig.class);
    }

    /**
     * Builds the new configuration from defaults, not from the stored one, so any key missing from
     * json reverts to its default rather than keeping the previous server value. Unknown keys fall
     * through the switch and are ignored. Example: for {"daysToUpdateConfig": 3, "extra": 1} the
     * result has daysToUpdateConfig 3, every other field at its default, and lastUpdateDate set to
     * now.
     */
    private static void updateAndPersist(JSONObject json, Context context) {
        MDMConfig mdmConfig = new MDMConfig();

        Iterator keys = json.keys();
        while (keys.hasNext()) {
            String key = (String) keys.next();

            switch (key) {
                case "daysToUpdateConfig":
                    // optInt keeps the current default when the value can't be read as a number,
                    // while a numeric string such as "3" is converted, so a malformed entry never
                    // clears a field.
                    mdmConfig.daysToUpdateConfig = json.optInt(key, mdmConfig.daysToUpdateConfig);
                    break;


                case "daysToUpdateAdClusters":
                    mdmConfig.daysToUpdateAdClusters = json.optInt(key, mdmConfig.daysToUpdateAdClusters);
                    break;


                case "hoursToCallStartDevicebehavior":
                    mdmConfig.hoursToCallStartDevicebehavior = json.optInt(key, mdmConfig.hoursToCallStartDevicebehavior);
                    break;
                case "daysToSendDatabehavior":
                    mdmConfig.daysToSendDatabehavior = json.optInt(key, mdmConfig.daysToSendDatabehavior);
                    break;


                case "daysToSendAppbehavior":
                    mdmConfig.daysToSendAppbehavior = json.optInt(key, mdmConfig.daysToSendAppbehavior);
                    break;
                case "titlePermissionAppBehavior":
                    mdmConfig.titlePermissionAppBehavior = json.optString(key, mdmConfig.titlePermissionAppBehavior);
                    break;
                case "messagePermissionAppBehavior":
                    mdmConfig.messagePermissionAppBehavior = json.optString(key, mdmConfig.messagePermissionAppBehavior);
                    break;
                case "positivePermissionAppBehavior":
                    mdmConfig.positivePermissionAppBehavior = json.optString(key, mdmConfig.positivePermissionAppBehavior);
                    break;
                case "negativePermissionAppBehavior":
                    mdmConfig.negativePermissionAppBehavior = json.optString(key, mdmConfig.negativePermissionAppBehavior);
                    break;
                case "hoursToCallStartAppbehavior":
                    mdmConfig.hoursToCallStartAppbehavior = json.optInt(key, mdmConfig.hoursToCallStartAppbehavior);
                    break;


                case "minutesToSendLocationGeobehavior":
                    mdmConfig.minutesToSendLocationGeobehavior = json.optInt(key, mdmConfig.minutesToSendLocationGeobehavior);
                    break;
                case "minutesToSendActivityGeobehavior":
                    mdmConfig.minutesToSendActivityGeobehavior = json.optInt(key, mdmConfig.minutesToSendActivityGeobehavior);
                    break;
                case "metersToSendGeobehavior":
                    mdmConfig.metersToSendGeobehavior = json.optInt(key, mdmConfig.metersToSendGeobehavior);
                    break;
                case "minutesToStartVisitForGeobehavior":
                    mdmConfig.minutesToStartVisitForGeobehavior = json.optInt(key, mdmConfig.minutesToStartVisitForGeobehavior);
                    break;
                case "topWifiListGeobehavior":
                    mdmConfig.topWifiListGeobehavior = json.optInt(key, mdmConfig.topWifiListGeobehavior);
                    break;
                case "minutesToCallServiceGeobehavior":
                    mdmConfig.minutesToCallServiceGeobehavior = json.optInt(key, mdmConfig.minutesToCallServiceGeobehavior);
                    break;
                case "hoursToCallStartGeobehavior":
                    mdmConfig.hoursToCallStartGeobehavior = json.optInt(key, mdmConfig.hoursToCallStartGeobehavior);
                    break;


                case "hoursToPostponeInAppNotification":
                    mdmConfig.hoursToPostponeInAppNotification = json.optInt(key, mdmConfig.hoursToPostponeInAppNotification);
                    break;


                case "attemptsToSendQueueItem":
                    mdmConfig.attemptsToSendQueueItem = json.optInt(key, mdmConfig.attemptsToSendQueueItem);
                    break;
                case "hoursBeforeSendQueueNonWifi":
                    mdmConfig.hoursBeforeSendQueueNonWifi = json.optInt(key, mdmConfig.hoursBeforeSendQueueNonWifi);
                    break;
                case "minutesBeforeRetryQueue":
                    mdmConfig.minutesBeforeRetryQueue = json.optInt(key, mdmConfig.minutesBeforeRetryQueue);
                    break;
            }
        }

        // Stamped even when json is empty, so a failed or unparseable fetch still counts as an
        // update and postpones the next one by daysToUpdateConfig days.
        mdmConfig.lastUpdateDate = new Date();

        // instance must hold the new object before persistInstance runs, because that method saves
        // the static field rather than a parameter.
        instance = mdmConfig;
        persistInstance(context);
    }


    /**
     * Fetches only when no update time is stored; later refreshes come from the alarm that
     * loadRemoteConfig schedules. The application context is passed on so the background thread
     * doesn't hold on to an Activity given by the caller.
     */
    public static void start(Context context) {
        Context applicationContext = context.getApplicationContext();
        try {
            if (getLastUpdateDate(applicationContext) == null)
                loadRemoteConfig(applicationContext);
        } catch (Throwable t) {
            // Failures are logged as warnings and never reach the caller.
            LogHandler.logException(new Throwable("Could not start MDMConfig.", t), MDMCore.MODULE_NAME, LogHandler.LEVEL_WARNING);
        }
    }

    /**
     * Returns immediately while a fetch is in progress, so repeated calls start at most one worker
     * thread at a time.
     */
    public static void loadRemoteConfig(Context context) {
        if (isRunning)
            return;

        isRunning = true;

        final Context applicationContext = context.getApplicationContext();
        Thread thread = new Thread() {
            public void run() {
                try {
                    // Starts empty so that a null response or invalid JSON still goes through
                    // updateAndPersist and leaves an all-default configuration.
                    JSONObject json = new JSONObject();

                    String response = HttpRequest.send(Constants.CONFIG_ENDPOINT, applicationContext);

                    if (response != null) {
                        try {
                            json = new JSONObject(response);
                        } catch (JSONException e) {
                            LogHandler.logException(e, MDMCore.MODULE_NAME, LogHandler.LEVEL_WARNING);
                        }
                    }

                    MDMConfig.updateAndPersist(json, applicationContext);

                    // Scheduled only after the save, because the alarm time is computed from the
                    // lastUpdateDate just stored.
                    scheduleConfigUpdate(applicationContext);
                } catch (Throwable t) {
                    LogHandler.logException(new Throwable("Could not update config.", t), MDMCore.MODULE_NAME, LogHandler.LEVEL_WARNING);
                }
                // Reset outside the try so a failed run doesn't block later fetches.
                MDMConfig.isRunning = false;
            }
        };
        thread.start();
    }

    /**
     * Sets one broadcast alarm for ConfigUpdateReceiver at lastUpdateDate plus daysToUpdateConfig
     * days, or at now plus those days when nothing is stored. Example: a last update at 10:00 on
     * the 5th with the default of 1 day gives an alarm at 10:00 on the 6th.
     */
    public static void scheduleConfigUpdate(Context context) {
        try {

            Date lastUpdate = MDMConfig.getLastUpdateDate(context);

            Calendar calendar = Calendar.getInstance();

            if (lastUpdate != null)
                calendar.setTime(lastUpdate);

            // Calendar rolls over month ends, so 31 January plus 1 day becomes 1 February.
            calendar.add(Calendar.DAY_OF_MONTH, MDMConfig.getDaysToUpdateConfig(context));

            Intent intent = new Intent(context, ConfigUpdateReceiver.class);

            // The request code is the target time truncated to int, so alarms for different target
            // times normally get distinct PendingIntents, while a repeated call for the same time
            // reuses the same one and FLAG_UPDATE_CURRENT replaces it.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, (int) calendar.getTimeInMillis(), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

            if (alarmManager != null) {
                // From KitKat on, set may be deferred by the system, so setExact is used to fire
                // at the computed time; older releases deliver set at the given time.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                    alarmManager.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
                else
                    alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
            }

        } catch (Throwable t) {
            LogHandler.logException(new Throwable("Could not schedule config update.", t), MDMCore.MODULE_NAME, LogHandler.LEVEL_WARNING);
        }

    }

    /**
     * The fallback is always null, since the constructor leaves lastUpdateDate unset, so this
     * returns null until a fetch has been saved.
     */
    public static Date getLastUpdateDate(Context context) {
        Date value = getPersistedInstance(context).lastUpdateDate;
        return value != null ? value : (new MDMConfig()).lastUpdateDate;
    }

    /**
     * Like every getter below, it reads the stored object again, so each call touches Database,
     * and it unboxes the constructor default when the stored field is null.
     */
    public static int getDaysToUpdateConfig(Context context) {
        Integer value = getPersistedInstance(context).daysToUpdateConfig;
        return value != null ? value : (new MDMConfig()).daysToUpdateConfig;
    }

    public static int getDaysToUpdateAdClusters(Context context) {
        Integer value = getPersistedInstance(context).daysToUpdateAdClusters;
        return value != null ? value : (new MDMConfig()).daysToUpdateAdClusters;
    }

    public static int getHoursToCallStartDevicebehavior(Context context) {
        Integer value = getPersistedInstance(context).hoursToCallStartDevicebehavior;
        return value != null ? value : (new MDMConfig()).hoursToCallStartDevicebehavior;
    }

    public static int getDaysToSendDatabehavior(Context context) {
        Integer value = getPersistedInstance(context).daysToSendDatabehavior;
        return value != null ? value : (new MDMConfig()).daysToSendDatabehavior;
    }

    public static int getDaysToSendAppbehavior(Context context) {
        Integer value = getPersistedInstance(context).daysToSendAppbehavior;
        return value != null ? value : (new MDMConfig()).daysToSendAppbehavior;
    }

    public static String getTitlePermissionAppBehavior(Context context) {
        String value = getPersistedInstance(context).titlePermissionAppBehavior;
        return value != null ? value : (new MDMConfig()).titlePermissionAppBehavior;
    }

    public static String getMessagePermissionAppBehavior(Context context) {
        String value = getPersistedInstance(context).messagePermissionAppBehavior;
        return value != null ? value : (new MDMConfig()).messagePermissionAppBehavior;
    }

    public static String getPositivePermissionAppBehavior(Context context) {
        String value = getPersistedInstance(context).positivePermissionAppBehavior;
        return value != null ? value : (new MDMConfig()).positivePermissionAppBehavior;
    }

    public static String getNegativePermissionAppBehavior(Context context) {
        String value = getPersistedInstance(context).negativePermissionAppBehavior;
        return value != null ? value : (new MDMConfig()).negativePermissionAppBehavior;
    }

    public static int getHoursToCallStartAppbehavior(Context context) {
        Integer value = getPersistedInstance(context).hoursToCallStartAppbehavior;
        return value != null ? value : (new MDMConfig()).hoursToCallStartAppbehavior;
    }

    public static int getMetersToSendGeobehavior(Context context) {
        Integer value = getPersistedInstance(context).metersToSendGeobehavior;
        return value != null ? value : (new MDMConfig()).metersToSendGeobehavior;
    }

    public static int getMinutesToStartVisitForGeobehavior(Context context) {
        Integer value = getPersistedInstance(context).minutesToStartVisitForGeobehavior;
        return value != null ? value : (new MDMConfig()).minutesToStartVisitForGeobehavior;
    }

    public static int getTopWifiListGeobehavior(Context context) {
        Integer value = getPersistedInstance(context).topWifiListGeobehavior;
        return value != null ? value : (new MDMConfig()).topWifiListGeobehavior;
    }

    public static int getMinutesToCallServiceGeobehavior(Context context) {
        Integer value = getPersistedInstance(context).minutesToCallServiceGeobehavior;
        return value != null ? value : (new MDMConfig()).minutesToCallServiceGeobehavior;
    }

    public static int getHoursToCallStartGeobehavior(Context context) {
        Integer value = getPersistedInstance(context).hoursToCallStartGeobehavior;
        return value != null ? value : (new MDMConfig()).hoursToCallStartGeobehavior;
    }

    public static int getMinutesToSendLocationGeobehavior(Context context) {
        Integer value = getPersistedInstance(context).minutesToSendLocationGeobehavior;
        return value != null ? value : (new MDMConfig()).minutesToSendLocationGeobehavior;
    }

    public static int getMinutesToSendActivityGeobehavior(Context context) {
        Integer value = getPersistedInstance(context).minutesToSendActivityGeobehavior;
        return value != null ? value : (new MDMConfig()).minutesToSendActivityGeobehavior;
    }

    public static int getHoursToPostponeInAppNotification(Context context) {
        Integer value = getPersistedInstance(context).hoursToPostponeInAppNotification;
        return value != null ? value : (new MDMConfig()).hoursToPostponeInAppNotification;
    }

    public static int getAttemptsToSendQueueItem(Context context) {
        Integer value = getPersistedInstance(context).attemptsToSendQueueItem;
        return value != null ? value : (new MDMConfig()).attemptsToSendQueueItem;
    }

    public static int getHoursBeforeSendQueueNonWifi(Context context) {
        Integer value = getPersistedInstance(context).hoursBeforeSendQueueNonWifi;
        return value != null ? value : (new MDMConfig()).hoursBeforeSendQueueNonWifi;
    }

    public static int getMinutesBeforeRetryQueue(Context context) {
        Integer value = getPersistedInstance(context).minutesBeforeRetryQueue;
        return value != null ? value : (new MDMConfig()).minutesBeforeRetryQueue;
    }
}
