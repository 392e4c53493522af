/*
 * Describes this device and app install as a record for Gson, whose @Expose and @SerializedName
 * annotations fix each field's JSON key. The constructor reads the device, locale, version,
 * package, app name and time zone from the Context and the platform. id, oneSignalId, GCMSenderId,
 * apnsId, createdAt and updatedAt start at their defaults. The first three of these get setters;
 * the last three can only be filled by deserialization.
 */
package daniel.rocha.carnaval2015.model;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import daniel.rocha.carnaval2015.R;

import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class Installation {

    @Expose
    @SerializedName("id")
    private int id;

    /**
     * Fixed to "android", and deviceName takes Build.MODEL at construction; neither field has a
     * setter.
     */
    @Expose
    @SerializedName("deviceType")
    private String deviceType = "android";

    @Expose
    @SerializedName("deviceName")
    private String deviceName = android.os.Build.MODEL;

    @Expose
    @SerializedName("oneSignalId")
    private String oneSignalId;

    @Expose
    @SerializedName("GCMSenderId")
    private String GCMSenderId;

    @Expose
    @SerializedName("deviceToken")
    private String deviceToken;

    @Expose
    @SerializedName("localeIdentifier")
    private String localeIdentifier;

    @Expose
    @SerializedName("appVersion")
    private String appVersion;

    @Expose
    @SerializedName("appIdentifier")
    private String appIdentifier;

    @Expose
    @SerializedName("appName")
    private String appName;

    @Expose
    @SerializedName("apnsId")
    private String apnsId;

    @Expose
    @SerializedName("timeZone")
    private String timeZone;

    @Expose
    @SerializedName("createdAt")
    private Date createdAt;

    @Expose
    @SerializedName("updatedAt")
    private Date updatedAt;

    public Installation(Context context) {
        // deviceToken receives the device's ANDROID_ID from Settings.Secure.
        this.deviceToken = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Locale.toString gives forms such as "pt_BR".
        this.localeIdentifier = getCurrentLocale(context).toString();
        // Null when getVersionName cannot find the package.
        this.appVersion = getVersionName(context);
        this.appIdentifier = context.getPackageName();
        this.appName = context.getString(R.string.app_name);
        // getDisplayName() gives the zone's long standard-time name in the default locale, not its
        // ID.
        this.timeZone = TimeZone.getDefault().getDisplayName();
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getOneSignalId() {
        return oneSignalId;
    }

    public void setOneSignalId(String oneSignalId) {
        this.oneSignalId = oneSignalId;
    }

    public String getGCMSenderId() {
        return GCMSenderId;
    }

    public void setGCMSenderId(String GCMSenderId) {
        this.GCMSenderId = GCMSenderId;
    }

    public String getDeviceToken() {
        return deviceToken;
    }

    public String getLocaleIdentifier() {
        return localeIdentifier;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getAppIdentifier() {
        return appIdentifier;
    }

    public String getAppName() {
        return appName;
    }

    public String getApnsId() {
        return apnsId;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public Date getUpdatedAt() {
        return updatedAt;
    }

    /**
     * API 24 (N) and later can hold a list of locales, and the first, highest-priority one is
     * taken; older releases offer only the single, deprecated locale field.
     */
    private Locale getCurrentLocale(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return context.getResources().getConfiguration().getLocales().get(0);
        } else {
            return context.getResources().getConfiguration().locale;
        }
    }

    /**
     * Looks up this app's own package; if NameNotFoundException is thrown, the stack trace is
     * printed and null is returned.
     */
    private String getVersionName(Context context) {
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public String toString() {
        // One "name: value" pair per line in field order, with unset fields printed as null and
        // the ANDROID_ID included.
        return "id: " + id +
                "\ndeviceType: " + deviceType +
                "\ndeviceName: " + deviceName +
                "\noneSignalId: " + oneSignalId +
                "\nGCMSenderId: " + GCMSenderId +
                "\ndeviceToken: " + deviceToken +
                "\nlocaleIdentifier: " + localeIdentifier +
                "\nappVersion: " + appVersion +
                "\nappIdentifier: " + appIdentifier +
                "\nappName: " + appName +
                "\napnsId: " + apnsId +
                "\ntimeZone: " + timeZone +
                "\ncreatedAt: " + createdAt +
                "\nupdatedAt: " + updatedAt;
    }
}
