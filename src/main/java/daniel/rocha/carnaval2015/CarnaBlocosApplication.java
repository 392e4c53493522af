package daniel.rocha.carnaval2015;

import android.app.Application;
import android.content.Context;
import android.provider.Settings;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.onesignal.OneSignal;

import daniel.rocha.carnaval2015.analytics.AnalyticsManager;
import daniel.rocha.carnaval2015.login.LoginManager;
import daniel.rocha.carnaval2015.model.User;
import daniel.rocha.carnaval2015.notification.MyNotificationOpenedHandler;
import daniel.rocha.carnaval2015.notification.MyNotificationReceivedHandler;
import daniel.rocha.carnaval2015.ui.BaseActivity;

/**
 * The app's Application: sets up analytics, push handling and the image loader before any screen
 * runs, and knows the screen on top for the push handlers.
 */
public class CarnaBlocosApplication extends Application {

    /**
     * The BaseActivity resumed last; set by BaseActivity.onResume.
     */
    public static BaseActivity currentActivity;

    private static CarnaBlocosApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        AnalyticsManager.INSTANCE.init(this);

        // Pushes are routed and shown by the app's own handlers.
        OneSignal.startInit(this)
                .setNotificationOpenedHandler(new MyNotificationOpenedHandler())
                .setNotificationReceivedHandler(new MyNotificationReceivedHandler())
                .init();

        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }

    public static CarnaBlocosApplication getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return instance.getApplicationContext();
    }

    /**
     * The analytics label of whoever uses the app: the stored user's id, else the device's
     * ANDROID_ID.
     */
    public static String getUserOrDeviceId(Context context) {
        User user = LoginManager.getCurrentUser(context);
        if (user != null && user.getId() != null) {
            return user.getId().toString();
        }
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
