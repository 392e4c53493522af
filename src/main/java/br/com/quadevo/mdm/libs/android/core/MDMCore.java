/*
 * Registers the app's user with the backend and tracks whether that registration succeeded.
 * getUser loads the stored MDMUser or creates one from the MDMConfig.properties asset. The private
 * start decides from the stored state whether to post to Constants.START_ENDPOINT, and the public
 * start runs it on a worker thread, then starts MDMConfig and MDMDeviceBehavior and notifies the
 * queued listeners. A static processing flag and listener list, guarded by the class lock, let
 * concurrent callers share one run.
 */
package br.com.quadevo.mdm.libs.android.core;

import android.content.Context;
import android.text.TextUtils;

import br.com.quadevo.mdm.libs.android.core.database.Database;
import br.com.quadevo.mdm.libs.android.core.http.HttpRequest;
import br.com.quadevo.mdm.libs.android.core.models.MDMUser;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

public final class MDMCore {

    public static final String MODULE_NAME = "mdm-core";

    private static List<OnStartListener> startListeners = new CopyOnWriteArrayList<>();

    private static Boolean debugMode = false;
    private static Boolean processing = false;

    private MDMCore() {
    }

    public static void setDebugMode(Boolean value) {
        debugMode = value;
    }

    public static Boolean isInDebugMode() {
        return debugMode;
    }

    /**
     * Returns null when no user is stored and the properties asset can't be read; nothing is saved
     * in that case, so the next call tries the asset again. A missing MDM_APP_BUNDLE key leaves
     * the app id null.
     */
    public static MDMUser getUser(Context context) {

        MDMUser user;

        user = Database.read(context, MDMUser.class);

        if (user == null) {
            try {

                user = new MDMUser();

                Properties honorsProperties = new Properties();

                try {
                    honorsProperties.load(context.getAssets().open("MDMConfig.properties"));
                } catch (Exception e) {
                    Throwable t = new Throwable(String.format("Configuration file %s does not exists in assets path or is not filled correctly", "MDMConfig.properties"), e);
                    LogHandler.logException(t, MODULE_NAME, LogHandler.LEVEL_WARNING);
                    return null;
                }

                user.setAppId(honorsProperties.getProperty("MDM_APP_BUNDLE"));
                user.setStarted(false);

                Database.save(context, user, MDMUser.class);

            } catch (Exception e) {
                // Here the partly built user is still returned, possibly unsaved.
                LogHandler.logException(e, MODULE_NAME, LogHandler.LEVEL_WARNING);
            }
        }

        return user;
    }

    public static void start(final Context context, final OnStartListener startListener) {
        Thread thread = new Thread() {
            public void run() {
                try {
                    DebugInfo.start(context);

                    // The listener is registered before the processing check. A caller that
                    // arrives during a run is then notified by that run instead of being dropped.
                    synchronized (MDMCore.class) {
                        startListeners.add(startListener);
                        if (processing)
                            return;
                        processing = true;
                    }

                    boolean started = MDMCore.start(context);
                    if (started) {
                        MDMConfig.start(context);

                        MDMDeviceBehavior.start(context);
                    }

                    // Listeners that arrive while others run are notified too; the list is swapped
                    // for a fresh one only when no caller is left, or when the run fails (below).
                    for (int i = 0; ; i++) {
                        OnStartListener next;
                        synchronized (MDMCore.class) {
                            // On failure the remaining listeners are dropped without being
                            // notified.
                            if (!started || i == startListeners.size()) {
                                startListeners = new ArrayList<>();
                                processing = false;
                                break;
                            }
                            next = startListeners.get(i);
                        }
                        // Called outside the lock so a slow or re-entrant listener can't block new
                        // callers from registering.
                        if (next != null)
                            next.onStart();
                    }

                } catch (Throwable t) {
                    synchronized (MDMCore.class) {
                        startListeners = new ArrayList<>();
                        processing = false;
                    }
                    LogHandler.logException(new Throwable("Could not ask backend permission to start service.", t), MODULE_NAME, LogHandler.LEVEL_WARNING);
                }
            }
        };
        thread.start();
    }

    /**
     * Decides whether to ask the backend: always when no start date is stored; after a failed
     * attempt, only once a day has passed since it; after success, only when the advertising id or
     * the stored SDK version differs. Example: a failed attempt at 10:00 Monday returns false at
     * 09:00 Tuesday and retries at 10:01 Tuesday.
     */
    private static Boolean start(Context context) {
        MDMUser user = MDMCore.getUser(context);

        String advertisingId = MDMCore.getAndroidAdvertisingId(context);

        // Without any advertising id, fresh or stored, no request is possible; the fresh id wins
        // and the stored one is the fallback.
        if (user == null || (TextUtils.isEmpty(user.getAdvertisingId()) && TextUtils.isEmpty(advertisingId)))
            return false;

        if (TextUtils.isEmpty(advertisingId))
            advertisingId = user.getAdvertisingId();

        try {
            boolean doRequest = user.getStartedDate() == null;

            if (!doRequest) {
                if (!user.isStarted()) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(user.getStartedDate());
                    calendar.add(Calendar.DAY_OF_MONTH, 1);

                    doRequest = calendar.getTimeInMillis() < (new Date()).getTime();
                } else {
                    doRequest = !TextUtils.equals(user.getAdvertisingId(), advertisingId) || !TextUtils.equals(user.getStartedSdkVersion(), "3.4.4");
                }
            }

            if (!doRequest)
                return user.isStarted();

            // Marked as not started, with the attempt time, before the request, so a failed or
            // rejected call leaves the one-day wait in place.
            user.setStarted(false);
            user.setStartedDate(new Date());

            JSONObject payload = new JSONObject();

            payload.put("advertisingId", advertisingId);
            payload.put("appId", user.getAppId());
            payload.put("platform", "ANDROID");
            payload.put("sdkVersion", "3.4.4");

            String response = HttpRequest.send(payload.toString(), Constants.START_ENDPOINT, "POST", context);

            if (response != null) {
                JSONObject json = new JSONObject(response);

                // Only a non-empty euid counts as success; any other reply keeps started false.
                if (json.has("euid") && json.getString("euid") != null && !json.getString("euid").isEmpty()) {
                    user.setStarted(true);
                    user.setStartedSdkVersion("3.4.4");
                    user.setEuid(json.getString("euid"));
                    user.setAdvertisingId(advertisingId);
                }
            }
        } catch (Throwable t) {
            LogHandler.logException(t, MODULE_NAME, LogHandler.LEVEL_WARNING);
        }

        // Saved even after an exception, so the attempt time is kept.
        Database.save(context, user, MDMUser.class);

        return user.isStarted();
    }

    /**
     * Clears the registration so the next start always requests, then runs it on the caller's
     * thread, network calls included.
     */
    public static Boolean restart(Context context) {

        MDMUser user = getUser(context);

        if (user != null) {
            user.setStarted(false);
            user.setStartedDate(null);
            user.setEuid(null);

            Database.save(context, user, MDMUser.class);
        }

        return MDMCore.start(context);
    }

    public static String getAndroidAdvertisingId(Context context) {
        // Returns the empty string when the lookup throws, which the callers treat as no id.
        String id = "";
        try {
            id = AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
        } catch (Exception ignored) {
        }
        return id;
    }
}
