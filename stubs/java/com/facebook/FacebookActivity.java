/*
 * Stand-in for Facebook's login screen (Facebook login can't run here): answers at once with the user of the settings
 * (standin.Settings) "facebook.id" and "facebook.token" (a token is made up when none is set), or cancels when no
 * "facebook.id" is set. The Graph stand-in (GraphRequest) answers that user's profile.
 * The manifest declares it (the real SDK's manifest does so for its own screen).
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.UUID;

import standin.Settings;

public class FacebookActivity extends Activity {

    public static final String EXTRA_TOKEN = "facebook.token";
    public static final String EXTRA_USER_ID = "facebook.id";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String userId = Settings.get("facebook.id");
        if (userId == null || userId.isEmpty()) {
            setResult(RESULT_CANCELED);
        } else {
            String token = Settings.get("facebook.token");
            if (token == null || token.isEmpty()) {
                token = UUID.randomUUID().toString();
            }
            Intent data = new Intent();
            data.putExtra(EXTRA_TOKEN, token);
            data.putExtra(EXTRA_USER_ID, userId);
            setResult(RESULT_OK, data);
        }
        finish();
    }
}
