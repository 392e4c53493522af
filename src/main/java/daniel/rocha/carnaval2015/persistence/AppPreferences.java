/*
 * Keeps app state in one private SharedPreferences file: the signed-in user and the chosen city as
 * Gson JSON strings, flags for notifications, the tour and the rating prompt, the last known
 * position as two strings, and the time the rating prompt was last shown. Each instance opens the
 * file and one editor in its constructor. Every setter writes through that editor and calls
 * commit, so the value is on disk before the method returns. Getters read the preferences directly
 * and fall back to fixed defaults when a key is absent.
 */
package daniel.rocha.carnaval2015.persistence;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.onesignal.OneSignal;

import daniel.rocha.carnaval2015.model.City;
import daniel.rocha.carnaval2015.model.User;
import daniel.rocha.carnaval2015.ui.main.MainActivity;

public class AppPreferences {
    private static final String APP_SHARED_PREFS = "AppPreferences";
    private Context context;
    private SharedPreferences sharedPrefs;
    private SharedPreferences.Editor prefsEditor;
    private final String RECEIVE_NOTIFICATION = "RECEIVE_NOTIFICATION";
    private final String TOUR_PLAYED = "TOUR_PLAYED_CARNABLOCOS";
    private final String USER_VALUE = "current_user_value_CARNABLOCOS";
    private final String CURRENT_CITY = "CURRENT_CITY";
    private final static Gson GSON = new Gson();
    public final static Class<MainActivity> DEFAULT_ACTIVITY = MainActivity.class;
    /**
     * Returned by the position getters when nothing was saved; it is a string, so callers must
     * compare or parse it as text.
     */
    public static final String USER_DEFAULT_LATITUDE_POSITION = "-1";
    public static final String USER_DEFAULT_LONGITUDE_POSITION = "-1";
    private final String KEY_PREFS_USER_LAST_LATITUDE = "last_latitude_CARNABLOCOS";
    private final String KEY_PREFS_USER_LAST_LONGITUDE = "last_longitude_CARNABLOCOS";
    private final String SHOWED_APP_RATER = "SHOWED_APP_RATER";
    private final String LAST_DATE_SHOWED_APP_RATER = "LAST_DATE_SHOWED_APP_RATER";
    private final String RAPPI_ANNOUNCEMENT_VALID = "RAPPI_ANNOUNCEMENT_VALID";

    public AppPreferences(Context context) {
        this.context = context;
        this.sharedPrefs = context.getSharedPreferences(APP_SHARED_PREFS, Context.MODE_PRIVATE);
        // One editor is shared by all setters; each setter commits right after its own puts, so no
        // edit is left pending between calls.
        this.prefsEditor = sharedPrefs.edit();
    }

    public void setCurrentUser(User user) {
        if(user != null) {
            // Stored as JSON so getCurrentUser can rebuild the object with the same Gson instance.
            prefsEditor.putString(USER_VALUE, GSON.toJson(user));
            prefsEditor.commit();
        } else {
            // A null user is rejected rather than stored; use clearCurrentUser to sign out.
            throw new IllegalArgumentException("object is null");
        }
    }

    public User getCurrentUser() {
        // A missing key means no user, and null is what isLogged checks for.
        String json = sharedPrefs.getString(USER_VALUE, null);
        if(json == null) {
            return null;
        } else {
            try {
                return GSON.fromJson(json,
                        User.class);
            } catch(Exception e) {
                // Any parse failure becomes an IllegalArgumentException, so a corrupt stored value
                // reaches callers as an exception, not as null.
                throw new IllegalArgumentException("Object storaged with key " + USER_VALUE + " is instanceof other class");
            }
        }
    }

    public void clearCurrentUser() {
        prefsEditor.remove(USER_VALUE);
        prefsEditor.commit();
    }

    public boolean isLogged(Context context) {
        // True only when a user JSON is stored and parses; a value that fails to parse makes this
        // throw too.
        return getCurrentUser() != null;
    }

    public void setReceiveNotification(boolean mValue){
        prefsEditor.putBoolean(RECEIVE_NOTIFICATION, mValue);
        prefsEditor.commit();
    }
    public boolean getReceiveNotification(){
        // Defaults to true, so notifications count as on until set to false;
        // removeReceiveNotification brings back this default.
        return sharedPrefs.getBoolean(RECEIVE_NOTIFICATION, true);
    }
    public void removeReceiveNotification(){
        prefsEditor.remove(RECEIVE_NOTIFICATION);
        prefsEditor.commit();
    }

    public boolean isTourPlayed(){
        return sharedPrefs.getBoolean(TOUR_PLAYED, false);
    }

    public void setTourPlayed(){
        prefsEditor.putBoolean(TOUR_PLAYED, true);
        prefsEditor.commit();
    }

    public void saveUserLastPosition(String lat, String lng){
        prefsEditor.putString(KEY_PREFS_USER_LAST_LATITUDE, lat);
        // Both coordinates go in one commit, so they are saved together; the strings are stored as
        // given, without checks.
        prefsEditor.putString(KEY_PREFS_USER_LAST_LONGITUDE, lng);
        prefsEditor.commit();
    }

    public String getUserLastLatitudePosition(){
        return sharedPrefs.getString(KEY_PREFS_USER_LAST_LATITUDE, USER_DEFAULT_LATITUDE_POSITION);
    }

    public String getUserLastLongitudePosition(){
        return sharedPrefs.getString(KEY_PREFS_USER_LAST_LONGITUDE, USER_DEFAULT_LONGITUDE_POSITION);
    }

    public void setCurrentCity(City city) {
        // The tag is sent before the city is saved, with the initials upper-cased, e.g. "rj"
        // becomes "RJ". A null city or null initials throw here, before anything is stored.
        OneSignal.sendTag("state", city.getInitials().toUpperCase());
        String cityStringJson = GSON.toJson(city);
        prefsEditor.putString(CURRENT_CITY, cityStringJson);
        prefsEditor.commit();
    }

    public City getCurrentCity() {
        String json = sharedPrefs.getString(CURRENT_CITY, null);
        if(json == null) {
            // With no saved city a new default City is built on each call and is not written back,
            // so it stays the answer until setCurrentCity runs.
            return new City("RJ", "Rio de Janeiro");
        } else {
            try {
                return GSON.fromJson(json,
                        City.class);
            } catch(Exception e) {
                throw new IllegalArgumentException("Object storaged with key " + CURRENT_CITY + " is instanceof other class");
            }
        }
    }

    public void setAppRaterShowed(){
        prefsEditor.putBoolean(SHOWED_APP_RATER, true);
        prefsEditor.commit();
    }

    public boolean isAppRaterShown(){
        return sharedPrefs.getBoolean(SHOWED_APP_RATER, false);
    }

    public void setAppRaterLastDateShown(long time){
        prefsEditor.putLong(LAST_DATE_SHOWED_APP_RATER, time);
        prefsEditor.commit();
    }

    public long getAppRaterLastDateShown(){
        // 0 is returned when no time has been recorded.
        return sharedPrefs.getLong(LAST_DATE_SHOWED_APP_RATER, 0);
    }
}
