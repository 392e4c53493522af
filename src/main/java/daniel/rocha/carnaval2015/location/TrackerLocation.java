package daniel.rocha.carnaval2015.location;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import daniel.rocha.carnaval2015.persistence.AppPreferences;
import daniel.rocha.carnaval2015.utils.logger.Logger;

/**
 * Keeps the user's last position in AppPreferences, where the bloco list (distances) and the map
 * read it. Callers hold the location permission before calling.
 */
public class TrackerLocation {

    private static final String TAG = "TrackerLocation";
    private static final long TRACKING_MIN_TIME_MS = 60 * 1000;
    private static final float TRACKING_MIN_DISTANCE_M = 100;

    private static LocationListener trackingListener;

    /**
     * Stores the last known position at once, then the next fix when it arrives.
     */
    public static void updateUserPosition(Activity activity) {
        updateUserPosition(activity, false);
    }

    /**
     * As updateUserPosition(activity); with keepTracking, it goes on storing the position as the
     * user moves (at most once a minute or every 100 m) for as long as the app runs.
     */
    public static void updateUserPosition(Activity activity, boolean keepTracking) {
        final Context context = activity.getApplicationContext();
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            Location lastLocation = null;
            for (String provider : locationManager.getProviders(true)) {
                Location location = locationManager.getLastKnownLocation(provider);
                if (location != null && (lastLocation == null || location.getTime() > lastLocation.getTime())) {
                    lastLocation = location;
                }
            }
            if (lastLocation != null) {
                savePosition(context, lastLocation);
            }

            String provider = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) ? LocationManager.GPS_PROVIDER
                    : locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER) ? LocationManager.NETWORK_PROVIDER : null;
            if (provider == null) {
                return;
            }

            if (keepTracking) {
                if (trackingListener == null) {
                    trackingListener = new PositionListener(context);
                    locationManager.requestLocationUpdates(provider, TRACKING_MIN_TIME_MS, TRACKING_MIN_DISTANCE_M,
                            trackingListener, Looper.getMainLooper());
                }
            } else {
                locationManager.requestSingleUpdate(provider, new PositionListener(context), Looper.getMainLooper());
            }
        } catch (SecurityException e) {
            Logger.logException(TAG, e);
        }
    }

    private static void savePosition(Context context, Location location) {
        new AppPreferences(context).saveUserLastPosition(String.valueOf(location.getLatitude()),
                String.valueOf(location.getLongitude()));
    }

    private static class PositionListener implements LocationListener {

        private final Context context;

        PositionListener(Context context) {
            this.context = context;
        }

        @Override
        public void onLocationChanged(Location location) {
            savePosition(context, location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    }
}
