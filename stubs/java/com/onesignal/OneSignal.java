/*
 * Stand-in for OneSignal (its push service can't be reached here). init keeps this device's OneSignal user id (made
 * once, stored in the SharedPreferences file "OneSignal" under "userId") and the handlers, and follows whether an
 * activity of the app is in front. Tags and the e-mail are kept in that file ("tag.<key>", "email") instead of being
 * sent to the service; calls made before init are kept until init. There is no push registration, so idsAvailable
 * answers a null registration id. Pushes come in through NotificationExtenderService.
 */
package com.onesignal;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class OneSignal {

    public interface NotificationOpenedHandler {
        void notificationOpened(OSNotificationOpenResult result);
    }

    public interface NotificationReceivedHandler {
        void notificationReceived(OSNotification notification);
    }

    public interface IdsAvailableHandler {
        void idsAvailable(String userId, String registrationId);
    }

    static final String PREFERENCES = "OneSignal";

    private static Context appContext;
    private static NotificationOpenedHandler openedHandler;
    private static NotificationReceivedHandler receivedHandler;
    private static int resumedActivities;
    private static final Map<String, String> pendingValues = new LinkedHashMap<>();
    private static final List<IdsAvailableHandler> pendingIdsHandlers = new ArrayList<>();

    private OneSignal() {
    }

    public static Builder startInit(Context context) {
        return new Builder(context);
    }

    public static final class Builder {

        private final Context context;
        private NotificationOpenedHandler openedHandler;
        private NotificationReceivedHandler receivedHandler;

        private Builder(Context context) {
            this.context = context.getApplicationContext();
        }

        public Builder setNotificationOpenedHandler(NotificationOpenedHandler handler) {
            openedHandler = handler;
            return this;
        }

        public Builder setNotificationReceivedHandler(NotificationReceivedHandler handler) {
            receivedHandler = handler;
            return this;
        }

        public void init() {
            appContext = context;
            OneSignal.openedHandler = openedHandler;
            OneSignal.receivedHandler = receivedHandler;
            resumedActivities = 0;
            if (context instanceof Application) {
                ((Application) context).registerActivityLifecycleCallbacks(new FocusTracker());
            }
            SharedPreferences.Editor editor = preferences().edit();
            if (!preferences().contains("userId")) {
                editor.putString("userId", UUID.randomUUID().toString());
            }
            for (Map.Entry<String, String> entry : pendingValues.entrySet()) {
                if (entry.getValue() == null) {
                    editor.remove(entry.getKey());
                } else {
                    editor.putString(entry.getKey(), entry.getValue());
                }
            }
            editor.apply();
            pendingValues.clear();
            for (IdsAvailableHandler handler : pendingIdsHandlers) {
                idsAvailable(handler);
            }
            pendingIdsHandlers.clear();
        }
    }

    public static void sendTag(String key, String value) {
        store("tag." + key, value);
    }

    public static void deleteTag(String key) {
        store("tag." + key, null);
    }

    public static void setEmail(String email) {
        store("email", email);
    }

    public static void idsAvailable(IdsAvailableHandler handler) {
        if (appContext == null) {
            pendingIdsHandlers.add(handler);
            return;
        }
        String userId = preferences().getString("userId", null);
        new Handler(Looper.getMainLooper()).post(() -> handler.idsAvailable(userId, null));
    }

    static boolean isAppInFocus() {
        return resumedActivities > 0;
    }

    static NotificationOpenedHandler openedHandler() {
        return openedHandler;
    }

    static NotificationReceivedHandler receivedHandler() {
        return receivedHandler;
    }

    private static void store(String key, String value) {
        if (appContext == null) {
            pendingValues.put(key, value);
        } else if (value == null) {
            preferences().edit().remove(key).apply();
        } else {
            preferences().edit().putString(key, value).apply();
        }
    }

    private static SharedPreferences preferences() {
        return appContext.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    private static final class FocusTracker implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityResumed(Activity activity) {
            resumedActivities++;
        }

        @Override
        public void onActivityPaused(Activity activity) {
            resumedActivities = Math.max(0, resumedActivities - 1);
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
