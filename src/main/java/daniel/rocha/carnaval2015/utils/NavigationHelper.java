package daniel.rocha.carnaval2015.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;

/**
 * Starts the app's screens. None of these finish the calling activity; callers that leave a
 * screen finish it themselves.
 */
public class NavigationHelper {

    public static void goToActivity(Activity activity, Class<?> destination) {
        goToActivity(activity, destination, null);
    }

    public static void goToActivity(Activity activity, Class<?> destination, Bundle extras) {
        activity.startActivity(buildIntent(activity, destination, extras));
    }

    public static void goToActivityWithResult(Activity activity, Class<?> destination, Bundle extras, int requestCode) {
        activity.startActivityForResult(buildIntent(activity, destination, extras), requestCode);
    }

    /**
     * The destination becomes the only screen of a new task, so Back leaves the app from it.
     */
    public static void goToActivityCleaningBackStack(Activity activity, Class<?> destination) {
        goToActivityCleaningBackStack(activity, destination, null);
    }

    public static void goToActivityCleaningBackStack(Activity activity, Class<?> destination, Bundle extras) {
        Intent intent = buildIntent(activity, destination, extras);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
    }

    /**
     * For callers without an activity (a push tapped while no screen is open): the application
     * context can only start an activity in a new task.
     */
    public static void goToActivityNewTask(Context context, Class<?> destination, Bundle extras) {
        Intent intent = buildIntent(context, destination, extras);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * The shared view moves into the new screen's view with the same transition name.
     */
    public static void goToActivityWithTransition(Activity activity, Class<?> destination, View sharedView, String transitionName) {
        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, sharedView, transitionName);
        ActivityCompat.startActivity(activity, buildIntent(activity, destination, null), options.toBundle());
    }

    private static Intent buildIntent(Context context, Class<?> destination, Bundle extras) {
        Intent intent = new Intent(context, destination);
        if (extras != null) {
            intent.putExtras(extras);
        }
        return intent;
    }
}
