/*
 * Sends analytics to two backends through one shared enum instance. init must run before
 * trackScreenView or trackEvent, because both use the Firebase handle that init stores. trackEvent
 * sends each event to both Answers and Firebase with the same category and label.
 * formatAnalyticsLabel builds labels that start with an identifier for the user or device.
 */
package daniel.rocha.carnaval2015.analytics;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.google.firebase.analytics.FirebaseAnalytics;

import daniel.rocha.carnaval2015.CarnaBlocosApplication;

/**
 * Enum singleton pattern: Singleton with less code
 */

public enum AnalyticsManager {

    INSTANCE;

    /**
     * Stays null until init runs, so any earlier tracking call fails here.
     */
    private FirebaseAnalytics mFirebaseAnalytics;

    public void init(Context context) {
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
    }

    public void trackScreenView(Activity activity, String screenName) {
        mFirebaseAnalytics.setCurrentScreen(activity, screenName, null);
    }

    public void trackEvent(String category, String action, String label) {

        // The action becomes the event name in both Answers and Firebase.
        Answers.getInstance().logCustom(
                new CustomEvent(action)
                        .putCustomAttribute("category", category)
                        .putCustomAttribute("label", label));

        Bundle bundle = new Bundle();
        bundle.putString("category", category);
        bundle.putString("label", label);
        mFirebaseAnalytics.logEvent(action, bundle);
    }

    public String formatAnalyticsLabel(Context context, String formattedData) {

        // For example, an id of "42" and the data "x" give "42 - x".
        return CarnaBlocosApplication.getUserOrDeviceId(context) + " - " + formattedData;
    }
}
