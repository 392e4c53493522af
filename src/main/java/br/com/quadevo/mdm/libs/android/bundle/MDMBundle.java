/*
 * Starts the five SDK modules in a fixed order from one entry point, then notifies an optional
 * listener.
 */
package br.com.quadevo.mdm.libs.android.bundle;

import android.content.Context;

import br.com.quadevo.mdm.libs.android.ad.MDMAd;
import br.com.quadevo.mdm.libs.android.appbehavior.MDMAppBehavior;
import br.com.quadevo.mdm.libs.android.core.LogHandler;
import br.com.quadevo.mdm.libs.android.core.OnStartListener;
import br.com.quadevo.mdm.libs.android.geobehavior.MDMGeoBehavior;
import br.com.quadevo.mdm.libs.android.notification.MDMInApp;
import br.com.quadevo.mdm.libs.android.notification.MDMNotification;

public final class MDMBundle {

    public final static String MODULE_NAME = "mdm-bundle";

    private MDMBundle() {
    }

    /**
     * Same as the two-argument form, with no listener.
     */
    public static void start(Context context) {
        MDMBundle.start(context, null);
    }

    /**
     * The listener runs only if every module start returns normally. The first Throwable skips the
     * remaining starts and the listener, and is logged at warning level under MODULE_NAME.
     */
    public static void start(Context context, OnStartListener listener) {
        try {
            MDMAd.start(context);
            MDMGeoBehavior.start(context);
            MDMNotification.start(context);
            MDMAppBehavior.start(context);
            MDMInApp.start(context);


            if (listener != null) {
                listener.onStart();
            }
        } catch (Throwable t) {
            LogHandler.logException(t, MODULE_NAME, LogHandler.LEVEL_WARNING);
        }
    }
}
