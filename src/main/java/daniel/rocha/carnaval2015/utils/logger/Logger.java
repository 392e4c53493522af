package daniel.rocha.carnaval2015.utils.logger;

import android.util.Log;

import com.crashlytics.android.Crashlytics;

/**
 * Writes to the device log; errors and exceptions also go to the crash reporter, so they can be
 * read after a crash.
 */
public class Logger {

    public static void logInfo(String tag, String message) {
        Log.i(tag, String.valueOf(message));
    }

    /**
     * A null message is logged as "null" rather than failing.
     */
    public static void logError(String tag, String message) {
        Log.e(tag, String.valueOf(message));
        Crashlytics.log(tag + ": " + message);
    }

    public static void logException(String tag, Throwable throwable) {
        Log.e(tag, String.valueOf(throwable.getMessage()), throwable);
        Crashlytics.logException(throwable);
    }
}
