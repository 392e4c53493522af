/*
 * Stand-in for a Facebook Graph API request (the Graph API can't be reached here): the "me" request answers, for the
 * current access token, the profile of the user of the settings (standin.Settings "facebook.id", "facebook.name",
 * "facebook.email", "facebook.gender", "facebook.birthday" as MM/dd/yyyy), with the requested "fields" that are set.
 * The callback runs later on the main thread, as the real request's does.
 */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import standin.Settings;

public class GraphRequest {

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(() -> {
            GraphResponse response = execute();
            if (callback != null) {
                callback.onCompleted(response.getJSONObject(), response);
            }
        });
    }

    private GraphResponse execute() {
        AccessToken current = AccessToken.getCurrentAccessToken();
        if (accessToken == null || current == null || !current.getToken().equals(accessToken.getToken())) {
            return new GraphResponse(null, "invalid access token");
        }
        String userId = Settings.get("facebook.id");
        if (userId == null || !userId.equals(accessToken.getUserId())) {
            return new GraphResponse(null, "unknown user");
        }
        try {
            JSONObject me = new JSONObject();
            me.put("id", userId);
            String fields = parameters.getString("fields");
            if (fields != null) {
                for (String field : fields.split(",")) {
                    String name = field.trim();
                    String value = Settings.get("facebook." + name);
                    if (!name.equals("id") && value != null) {
                        me.put(name, value);
                    }
                }
            }
            return new GraphResponse(me, null);
        } catch (JSONException e) {
            return new GraphResponse(null, e.getMessage());
        }
    }
}
