package br.com.quadevo.mdm.libs.android.core;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.BatteryManager;
import android.os.Build;
import android.os.StatFs;

import com.scottyab.rootbeer.RootBeer;

/**
 * Snapshot of the device, the app and the battery, read once by start, for the error reports of LogHandler.
 */
public final class DebugInfo {

    private static boolean started;
    private static boolean batteryStarted;
    private static String appPackageName;
    private static String appVersionName;
    private static int appVersionCode;
    private static boolean rooted;
    private static int storagePercentageFree;
    private static int memoryPercentageFree;
    private static boolean batteryCharging;
    private static int batteryPercentage;
    private static float batteryTemperature;

    private DebugInfo() {
    }

    public static void start(Context context) {
        try {
            Context appContext = context.getApplicationContext();
            appPackageName = appContext.getPackageName();
            PackageInfo packageInfo = appContext.getPackageManager().getPackageInfo(appPackageName, 0);
            appVersionName = packageInfo.versionName;
            appVersionCode = packageInfo.versionCode;

            RootBeer rootBeer = new RootBeer(appContext);
            rooted = rootBeer.canLoadNativeLibrary() && rootBeer.isRootedWithoutBusyBoxCheck();

            StatFs statFs = new StatFs(appContext.getFilesDir().getAbsolutePath());
            storagePercentageFree = percentage(statFs.getAvailableBytes(), statFs.getTotalBytes());

            ActivityManager activityManager = (ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE);
            if (activityManager != null) {
                ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
                activityManager.getMemoryInfo(memoryInfo);
                memoryPercentageFree = percentage(memoryInfo.availMem, memoryInfo.totalMem);
            }
            started = true;

            Intent battery = appContext.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            if (battery != null) {
                int status = battery.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
                batteryCharging = status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL;
                int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
                int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
                batteryPercentage = percentage(level, scale);
                batteryTemperature = battery.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10f;
                batteryStarted = true;
            }
        } catch (Throwable t) {
            if (MDMCore.isInDebugMode()) {
                android.util.Log.e("VENDOR-MDM", "Could not read debug info.", t);
            }
        }
    }

    private static int percentage(long part, long total) {
        return total > 0 ? (int) (part * 100 / total) : 0;
    }

    public static boolean isStarted() {
        return started;
    }

    public static boolean isBatteryStarted() {
        return batteryStarted;
    }

    public static String getSdkVersion() {
        return BuildConfig.VERSION_NAME;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getDeviceManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getDeviceCodename() {
        return Build.DEVICE;
    }

    public static String getAppPackageName() {
        return appPackageName;
    }

    public static String getAppVersionName() {
        return appVersionName;
    }

    public static int getAppVersionCode() {
        return appVersionCode;
    }

    public static boolean isRooted() {
        return rooted;
    }

    public static int getStoragePercentageFree() {
        return storagePercentageFree;
    }

    public static int getMemoryPercentageFree() {
        return memoryPercentageFree;
    }

    public static boolean isBatteryCharging() {
        return batteryCharging;
    }

    public static int getBatteryPercentage() {
        return batteryPercentage;
    }

    public static float getBatteryTemperature() {
        return batteryTemperature;
    }
}
