/*
 * Runs a background start check that POSTs to the device start endpoint when no start date is
 * stored or the stored date plus the configured hour count has passed, saves the result as JSON,
 * and then calls every queued start listener. The default listener starts a second thread that, if
 * the stored record is marked started, fills it with platform, OS version, root status,
 * manufacturer, device codename, SIM operator, accessibility labels, time zone and locale. When
 * the record reports an update, that thread POSTs it and saves it again only after a non-null
 * reply. Both threads read and write the same JSON record through Database, keyed by the MDMDevice
 * class.
 */
package br.com.quadevo.mdm.libs.android.core;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.accessibility.AccessibilityManager;

import br.com.quadevo.mdm.libs.android.core.database.Database;
import br.com.quadevo.mdm.libs.android.core.http.HttpRequest;
import br.com.quadevo.mdm.libs.android.core.models.MDMDevice;

import com.scottyab.rootbeer.RootBeer;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

public class MDMDeviceBehavior {

    /**
     * Module tag passed to LogHandler for every warning this class logs.
     */
    public static final String MODULE_NAME = "mdm-devicebehavior";
    /**
     * Guards against overlapping start runs; it is checked and set together with the listener
     * queue under the class lock.
     */
    private static Boolean processing = false;
    /**
     * Set while a verifyUpdate thread runs and cleared in its finally block; a verifyUpdate thread
     * that finds it set returns at once.
     */
    private static Boolean verifyingUpdate = false;
    /**
     * Listeners queue here while a start run is in progress; a later caller that finds processing
     * set only adds its listener, and the running thread calls it too before the list is swapped.
     */
    private static List<OnStartListener> startListeners = new CopyOnWriteArrayList<>();

    private MDMDeviceBehavior() { }

    /**
     * Start MDMDeviceBehavior
     *
     * @param context Android app context
     */
    public static void start(final Context context) {
        // The default listener chains the info refresh onto the start check, so the refresh reads
        // the record only after this run has saved it.
        start(context, new OnStartListener() {
            @Override
            public void onStart() {
                verifyUpdate(context);
            }
        });
    }

    /**
     * Start MDMDeviceBehavior
     *
     * @param context  Android app context
     * @param listener callback
     */
    @SuppressWarnings("WeakerAccess")
    public static void start(final Context context, final OnStartListener listener) {
        // All work runs on a new thread, so start returns at once and listeners fire on that
        // thread, not the caller's.
        new Thread() {
            @Override
            public void run() {
                try {
                    synchronized (MDMDeviceBehavior.class) {
                        startListeners.add(listener);
                        // The listener just queued is picked up by the active run's loop, which
                        // rereads the list size on each pass.
                        if (processing) {
                            return;
                        }
                        processing = true;
                    }
                    MDMDevice info = getPersistedInfo(context);
                    if (info == null) {
                        info = new MDMDevice();
                    }
                    // No stored start date, as with a missing or empty record file, forces the
                    // call.
                    boolean callEndpoint = info.getDateStart() == null;
                    if (!callEndpoint) {
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(info.getDateStart());
                        calendar.add(Calendar.HOUR_OF_DAY, MDMConfig.getHoursToCallStartDevicebehavior(
                                context.getApplicationContext()));
                        // Example: a start at 10:00 with 24 configured hours gives a due time of
                        // 10:00 the next day; the endpoint is called only once the current time is
                        // past it.
                        callEndpoint = calendar.getTimeInMillis() < new Date().getTime();
                    }
                    if (callEndpoint) {
                        // An empty body is sent, and only whether the reply is null is checked;
                        // null counts as failure.
                        if (HttpRequest.send("", Constants.DEVICE_START_ENDPOINT, "POST", context) != null) {
                            info.setStarted(true);
                        } else {
                            // if it fails restart it.
                            info = new MDMDevice();
                            // A fresh record drops any earlier device fields, and started=false
                            // keeps verifyUpdate from sending behavior data until a later start
                            // succeeds.
                            info.setStarted(false);
                        }
                        // The date is stamped on failure too, so a failed call is not retried
                        // until the hour interval passes again.
                        info.setDateStart(new Date());
                    }
                    // Saved even when no call was due, which writes back the record as it was
                    // parsed.
                    setPersistedInfo(info, context);

                    // A fresh list replaces the queue, once no listener is left to call, so each
                    // listener fires once per finished run; on an exception the queue is kept and
                    // fires on the next successful run.
                    for (int i = 0; ; i++) {
                        OnStartListener l;
                        synchronized (MDMDeviceBehavior.class) {
                            if (i == startListeners.size()) {
                                startListeners = new ArrayList<>();
                                processing = false;
                                break;
                            }
                            l = startListeners.get(i);
                        }
                        if (l != null) {
                            // Called outside the lock, so a slow listener does not hold up other
                            // threads queueing their listeners.
                            l.onStart();
                        }
                    }
                } catch (Throwable e) {
                    // Without clearing the flag, every later start would only queue its listener
                    // and return.
                    synchronized (MDMDeviceBehavior.class) {
                        processing = false;
                    }
                    LogHandler.logException(new Throwable("Could not start MDMDeviceBehavior.", e), MODULE_NAME, LogHandler.LEVEL_WARNING);
                }
            }
        }.start();
    }

    private static void verifyUpdate(final Context context) {
        new Thread() {
            @Override
            public void run() {
                try {
                    if (verifyingUpdate) {
                        return;
                    }
                    verifyingUpdate = true;
                    MDMDevice info = getPersistedInfo(context);
                    // Behavior data is gathered only after a start call succeeded; a missing
                    // record or started=false ends the thread without sending.
                    if (info != null && info.getStarted()) {
                        info = getUpdatedInfo(info, context);
                        // When isUpdated reports false, nothing is sent or saved.
                        if (info.isUpdated()) {
                            if (HttpRequest.send(info.toJson().toString(), Constants.DEVICE_BEHAVIOR_ENDPOINT, "POST", context) != null) {
                                // Saved only after a non-null reply, so a failed send leaves the
                                // earlier stored record in place.
                                Database.saveJson(context, info.toJson().toString(), MDMDevice.class);
                            }
                        }
                    }
                } catch (Throwable e) {
                    LogHandler.logException(e, MODULE_NAME, LogHandler.LEVEL_WARNING);
                } finally {
                    // Cleared in finally so an exception does not block later refreshes.
                    verifyingUpdate = false;
                }
            }
        }.start();
    }

    private static MDMDevice getPersistedInfo(Context context){
        String json = Database.readJson(context, MDMDevice.class);
        // readJson returns an empty string for a missing or unreadable file, which maps to no
        // record.
        if(json.isEmpty()){
            return null;
        }
        // Starts as an empty object so that malformed JSON still yields an MDMDevice built from no
        // fields instead of throwing.
        JSONObject object = new JSONObject();
        try {
            object = new JSONObject(json);
        } catch (Throwable t){
            LogHandler.logException(t, MODULE_NAME, LogHandler.LEVEL_WARNING);
        }
        return new MDMDevice(object);
    }

    private static void setPersistedInfo(MDMDevice info, Context context){
        Database.saveJson(context, info.toJson().toString(), MDMDevice.class);
    }

    /**
     * Fills the given record in place and returns the same instance.
     */
    private static MDMDevice getUpdatedInfo(MDMDevice baseInfo, Context context) {

        String platform = "ANDROID";
        String systemVersion = Build.VERSION.RELEASE;
        boolean rooted = false;
        try{
            // The native root check needs RootBeer's library; when it cannot load, rooted stays
            // false and only a notice is logged.
            if((new RootBeer(context).canLoadNativeLibrary())){
                rooted = new RootBeer(context).isRootedWithoutBusyBoxCheck();
            } else {
                LogHandler.logException(new Throwable("Cannot verify if device is rooted."), MODULE_NAME, LogHandler.LEVEL_NOTICE);
            }
        } catch (Throwable t){
            rooted = false;
            LogHandler.logException(new Throwable("Cannot verify if device is rooted.", t), MODULE_NAME, LogHandler.LEVEL_WARNING);
        }

        String manufacturer = Build.MANUFACTURER;
        String codename = Build.DEVICE;
        String carrier = getCarrier(context);
        String[] accessibilities = getEnabledAccessibilityServices(context);
        // Shape: the zone's display name, a comma and a space, then its zone ID.
        String timeZone = TimeZone.getDefault().getDisplayName() + ", " + TimeZone.getDefault().getID();
        String language = Locale.getDefault().toString();

        baseInfo.updateDeviceInfo(platform, systemVersion, rooted, manufacturer, codename, carrier, accessibilities, timeZone, language);

        return baseInfo;
    }

    private static String getCarrier(Context context) {
        // Returns null when the system gives no telephony service.
        TelephonyManager manager = (TelephonyManager)context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
        if (manager != null) {
            return manager.getSimOperatorName();
        }
        return null;
    }

    /**
     * Maps enabled accessibility services and settings to fixed labels; without an
     * AccessibilityManager the setting checks are skipped too and the array is empty.
     */
    private static String[] getEnabledAccessibilityServices(Context appContext) {
        List<String> accessibilitiesServices = new ArrayList<>();
        final AccessibilityManager am = (AccessibilityManager)appContext.getApplicationContext().getSystemService(Context.ACCESSIBILITY_SERVICE);
        if (am != null) {
            for (AccessibilityServiceInfo service : am.getEnabledAccessibilityServiceList(AccessibilityServiceInfo.FEEDBACK_ALL_MASK)) {
                // Services are matched by the suffix of their ID; any other service adds no label.
                if (service.getId().endsWith("TalkBackService")) {
                    accessibilitiesServices.add("SCREEN_READER");
                } else if (service.getId().endsWith("SwitchAccessService")) {
                    accessibilitiesServices.add("ASSISTIVE_CONTROL");
                } else if (service.getId().endsWith("SelectToSpeakService")) {
                    accessibilitiesServices.add("SPEAK_SELECTION");
                }
            }

            boolean isCaptioning = false;
            try{
                // Each Secure read is wrapped because getInt without a default throws when the
                // setting is absent; that case counts as off.
                isCaptioning = Settings.Secure.getInt(appContext.getApplicationContext().getContentResolver(),"accessibility_captioning_enabled") == 1;
            } catch (Exception ignored) {}
            if (isCaptioning) {
                accessibilitiesServices.add("CAPTIONING");
            }

            boolean isDisplayMagnification = false;
            try{
                isDisplayMagnification = Settings.Secure.getInt(appContext.getApplicationContext().getContentResolver(),"accessibility_display_magnification_enabled") == 1;
            } catch (Exception ignored) {}
            if (isDisplayMagnification) {
                accessibilitiesServices.add("DISPLAY_MAGNIFICATION");
            }

            boolean isDisplayDaltonizer = false;
            try{
                isDisplayDaltonizer = Settings.Secure.getInt(appContext.getApplicationContext().getContentResolver(),"accessibility_display_daltonizer_enabled") == 1;
            } catch (Exception ignored) {}
            if (isDisplayDaltonizer) {
                accessibilitiesServices.add("COLOR_CORRECTION");
            }

            boolean isLargeTextEnabled = false;
            try {
                // Any font scale above the default 1.0 counts as large text.
                isLargeTextEnabled = appContext.getApplicationContext().getResources().getConfiguration().fontScale > 1.0f;
            } catch (Exception ignored) {
            }
            if (isLargeTextEnabled) {
                accessibilitiesServices.add("LARGE_TEXT");
            }


            boolean isMonoEnabled = false;
            try {
                // This read passes a default of 0, so an absent setting counts as off without
                // throwing.
                isMonoEnabled = Settings.System.getInt(appContext.getContentResolver(), "master_mono", 0) == 1;
            } catch (Exception ignored) {
            }
            if (isMonoEnabled) {
                accessibilitiesServices.add("MONO_AUDIO");
            }
        }

        // Labels keep the order in which they were checked.
        return accessibilitiesServices.toArray(new String[0]);
    }
}
