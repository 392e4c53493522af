/*
 * Stand-in for OneSignal's push content (its push service can't be reached here). A push reaches the stand-in as an
 * Intent's extras under the EXTRA_ keys below (additionalData as JSON text).
 */
package com.onesignal;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class OSNotificationPayload {

    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_BODY = "body";
    public static final String EXTRA_LAUNCH_URL = "launchURL";
    public static final String EXTRA_ADDITIONAL_DATA = "additionalData";

    public String title;
    public String body;
    public String launchURL;
    public JSONObject additionalData;

    static OSNotificationPayload fromExtras(Bundle extras) {
        OSNotificationPayload payload = new OSNotificationPayload();
        if (extras == null) {
            return payload;
        }
        payload.title = extras.getString(EXTRA_TITLE);
        payload.body = extras.getString(EXTRA_BODY);
        payload.launchURL = extras.getString(EXTRA_LAUNCH_URL);
        String data = extras.getString(EXTRA_ADDITIONAL_DATA);
        if (data != null) {
            try {
                payload.additionalData = new JSONObject(data);
            } catch (JSONException e) {
                payload.additionalData = null;
            }
        }
        return payload;
    }
}
