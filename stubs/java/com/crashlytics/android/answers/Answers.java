/*
 * Stand-in for Answers (the Crashlytics analytics service, not served here): custom events go to the device log under
 * the tag "Answers" instead of an analytics service.
 */
package com.crashlytics.android.answers;

import android.util.Log;

public final class Answers {

    private static final Answers INSTANCE = new Answers();

    private Answers() {
    }

    public static Answers getInstance() {
        return INSTANCE;
    }

    public void logCustom(CustomEvent event) {
        Log.i("Answers", event.toString());
    }
}
