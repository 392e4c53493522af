/*
 * Stand-in for Google's sign-in screen (Google Sign-In needs Play services, not here): answers at once with the user
 * of the settings (standin.Settings) "google.id", "google.name", "google.email" (only when the options ask for it)
 * and "google.photoUrl", or cancels when no "google.id" is set. The manifest declares it (the real library's manifest
 * does so for its own screen).
 */
package com.google.android.gms.auth.api.signin.internal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import standin.Settings;

public class SignInHubActivity extends Activity {

    public static final String EXTRA_REQUEST_EMAIL = "google.requestEmail";
    public static final String EXTRA_ID = "google.id";
    public static final String EXTRA_EMAIL = "google.email";
    public static final String EXTRA_NAME = "google.name";
    public static final String EXTRA_PHOTO_URL = "google.photoUrl";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String id = Settings.get(EXTRA_ID);
        if (id == null || id.isEmpty()) {
            setResult(RESULT_CANCELED);
        } else {
            Intent data = new Intent();
            data.putExtra(EXTRA_ID, id);
            data.putExtra(EXTRA_NAME, Settings.get(EXTRA_NAME));
            data.putExtra(EXTRA_PHOTO_URL, Settings.get(EXTRA_PHOTO_URL));
            if (getIntent().getBooleanExtra(EXTRA_REQUEST_EMAIL, false)) {
                data.putExtra(EXTRA_EMAIL, Settings.get(EXTRA_EMAIL));
            }
            setResult(RESULT_OK, data);
        }
        finish();
    }
}
