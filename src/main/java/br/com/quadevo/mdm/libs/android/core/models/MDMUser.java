/*
 * Serializable record of the current user's identity and start state. Its fixed serialVersionUID
 * lets stored copies be read back while the fields stay compatible.
 */
package br.com.quadevo.mdm.libs.android.core.models;

import java.io.Serializable;
import java.util.Date;

public class MDMUser implements Serializable
{
    private static final long serialVersionUID = 8310158937611034623L;

    /**
     * HttpRequest sends euid and appId as the euid and apid request headers when a user is
     * available.
     */
    private String euid;

    private String appId;

    private String advertisingId;

    /**
     * Kept as a Boolean, so it may be null before any start has been recorded.
     */
    private Boolean started;

    private Date startedDate;

    private String startedSdkVersion;

    private String notificationToken;

    public String getAdvertisingId() {
        return advertisingId;
    }

    public void setAdvertisingId(String advertisingId) {
        this.advertisingId = advertisingId;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getEuid() {
        return euid;
    }

    public void setEuid(String euid) {
        this.euid = euid;
    }

    /**
     * A null started counts as not started, so this returns false rather than null.
     */
    public Boolean isStarted() {
        return started != null && started;
    }

    public void setStarted(Boolean started) {
        this.started = started;
    }

    public Date getStartedDate() {
        return startedDate;
    }

    public void setStartedDate(Date startedDate) {
        this.startedDate = startedDate;
    }

    public String getStartedSdkVersion() {
        return startedSdkVersion;
    }

    public void setStartedSdkVersion(String startedSdkVersion) {
        this.startedSdkVersion = startedSdkVersion;
    }

    public String getNotificationToken() {
        return notificationToken;
    }

    public void setNotificationToken(String notificationToken) {
        this.notificationToken = notificationToken;
    }

}
