/*
 * Tracks whether the application is in the foreground and reports each change to a
 * LifecycleDelegate. It must be registered for both activity lifecycle callbacks and component
 * callbacks. It enters the foreground on the first activity resume and leaves it only on a
 * TRIM_MEMORY_UI_HIDDEN trim, so without the component registration the background event never
 * fires.
 */
package br.com.quadevo.mdm.libs.android.core;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.res.Configuration;
import android.os.Bundle;

public class MDMActivityLifecycleHandler implements Application.ActivityLifecycleCallbacks, ComponentCallbacks2 {

    public interface LifecycleDelegate {

        void onActivityResumed();

        void onAppForegrounded();

        void onAppBackgrounded();

    }

    private LifecycleDelegate lifecycleDelegate;
    private Boolean isAppInForeground;
    /**
     * The last resumed activity. It is never cleared, so it may refer to an activity that has
     * since been paused or destroyed.
     */
    private Activity activity;

    public Activity getActivity() {
        return activity;
    }

    public Boolean isAppInForeground() {
        return this.isAppInForeground;
    }

    public MDMActivityLifecycleHandler(LifecycleDelegate lifecycleDelegate) {
        this.lifecycleDelegate = lifecycleDelegate;
        this.isAppInForeground = false;
        this.activity = null;
    }


    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // The first resume after creation, or after going to the background, reports
        // onAppForegrounded. Later resumes while in the foreground report onActivityResumed
        // instead, so each resume produces at most one delegate call.
        this.activity = activity;
        if (!isAppInForeground) {
            isAppInForeground = true;
            if (lifecycleDelegate != null) {
                lifecycleDelegate.onAppForegrounded();
            }
        } else {
            if (lifecycleDelegate != null) {
                lifecycleDelegate.onActivityResumed();
            }
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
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

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void onLowMemory() {
    }

    @Override
    public void onTrimMemory(int level) {
        // TRIM_MEMORY_UI_HIDDEN arrives when all of the app's UI is hidden. Other trim levels are
        // ignored, and a repeated hidden trim does nothing while the app is already in the
        // background.
        if (level == ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN) {
            if (isAppInForeground) {
                isAppInForeground = false;
                if (lifecycleDelegate != null) {
                    lifecycleDelegate.onAppBackgrounded();
                }
            }
        }
    }
}
