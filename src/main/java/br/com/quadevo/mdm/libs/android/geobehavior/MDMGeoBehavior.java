package br.com.quadevo.mdm.libs.android.geobehavior;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Looper;

import androidx.core.content.ContextCompat;

import br.com.quadevo.mdm.libs.android.core.Constants;
import br.com.quadevo.mdm.libs.android.core.LogHandler;
import br.com.quadevo.mdm.libs.android.core.MDMConfig;
import br.com.quadevo.mdm.libs.android.core.MDMCore;
import br.com.quadevo.mdm.libs.android.core.MDMExecutorService;
import br.com.quadevo.mdm.libs.android.core.MDMRunnable;
import br.com.quadevo.mdm.libs.android.core.OnStartListener;
import br.com.quadevo.mdm.libs.android.core.database.Database;
import br.com.quadevo.mdm.libs.android.core.http.HttpRequest;
import br.com.quadevo.mdm.libs.android.geobehavior.models.MDMBattery;
import br.com.quadevo.mdm.libs.android.geobehavior.models.MDMBehavior;
import br.com.quadevo.mdm.libs.android.geobehavior.models.MDMGeo;
import br.com.quadevo.mdm.libs.android.geobehavior.models.MDMLocation;
import br.com.quadevo.mdm.libs.android.geobehavior.models.MDMSnapshot;
import br.com.quadevo.mdm.libs.android.geobehavior.models.MDMWifi;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * Follows the device's location once the user has granted it. After the core has started, the
 * start endpoint is called (again once the configured hours have passed), and then every new
 * location is weighed against the latest geo: a move of the configured meters, after the
 * configured minutes, opens a new geo that is posted live; a stay of the configured minutes at
 * the latest geo marks it as a visit. On the configured schedule a behavior reading (Wi-Fi top
 * list, battery) is added to the latest geo and the snapshot is posted. The snapshot is kept as
 * JSON through Database.
 */
public final class MDMGeoBehavior {

    public static final String MODULE_NAME = "mdm-geobehavior";

    private static Boolean processing = false;
    private static LocationListener locationListener;

    private MDMGeoBehavior() {
    }

    /**
     * Start MDMGeoBehavior. Without a location permission the start call is still made, but no
     * location is followed.
     *
     * @param context Android app context
     */
    public static void start(final Context context) {
        final Context appContext = context.getApplicationContext();
        MDMCore.start(appContext, new OnStartListener() {
            @Override
            public void onStart() {
                new Thread() {
                    @Override
                    public void run() {
                        try {
                            if (processing) {
                                return;
                            }
                            processing = true;
                            MDMSnapshot snapshot = getSnapshot(appContext);
                            boolean callStart = snapshot.getDateStart() == null;
                            if (!callStart) {
                                Calendar calendar = Calendar.getInstance();
                                calendar.setTime(snapshot.getDateStart());
                                calendar.add(Calendar.HOUR_OF_DAY, MDMConfig.getHoursToCallStartGeobehavior(appContext));
                                callStart = calendar.getTimeInMillis() < new Date().getTime();
                            }
                            if (callStart) {
                                snapshot.setStarted(HttpRequest.send("", Constants.GEO_START_ENDPOINT, "POST", appContext) != null);
                                // Stamped on failure too, so the call waits for the interval.
                                snapshot.setDateStart(new Date());
                                setSnapshot(snapshot, appContext);
                            }
                            if (snapshot.getStarted()) {
                                requestLocationUpdates(appContext);
                            }
                        } catch (Throwable e) {
                            LogHandler.logException(new Throwable("Could not start MDMGeoBehavior.", e), MODULE_NAME, LogHandler.LEVEL_WARNING);
                        } finally {
                            processing = false;
                        }
                    }
                }.start();
            }
        });
    }

    /**
     * Asks for a location every minutesToCallServiceGeobehavior from the best enabled provider.
     * Each start replaces the listener of the start before, so one listener serves the process.
     */
    private static synchronized void requestLocationUpdates(final Context context) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            LogHandler.logException(new Throwable("Location permission not granted."), MODULE_NAME, LogHandler.LEVEL_NOTICE);
            return;
        }
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            return;
        }
        String provider = locationManager.getBestProvider(new Criteria(), true);
        if (provider == null) {
            LogHandler.logException(new Throwable("No location provider enabled."), MODULE_NAME, LogHandler.LEVEL_NOTICE);
            return;
        }
        if (locationListener != null) {
            locationManager.removeUpdates(locationListener);
        }
        locationListener = new LocationListener() {
            @Override
            public void onLocationChanged(final Location location) {
                MDMExecutorService.getInstance().execute(new MDMRunnable(MODULE_NAME) {
                    @Override
                    public void run() {
                        processLocation(location, context);
                    }
                });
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
        };
        locationManager.requestLocationUpdates(provider,
                MDMConfig.getMinutesToCallServiceGeobehavior(context) * 60000L, 0, locationListener, Looper.getMainLooper());
    }

    private static synchronized void processLocation(Location location, Context context) {
        try {
            MDMSnapshot snapshot = getSnapshot(context);
            MDMLocation newLocation = new MDMLocation(location.getLatitude(), location.getLongitude(),
                    location.getAccuracy(), new Date(location.getTime()));
            MDMGeo geo = snapshot.getGeoLatest();

            float distance = 0;
            long minutes = 0;
            if (geo != null) {
                float[] results = new float[1];
                Location.distanceBetween(geo.getLocation().getLatitude(), geo.getLocation().getLongitude(),
                        newLocation.getLatitude(), newLocation.getLongitude(), results);
                distance = results[0];
                minutes = (newLocation.getDateTime().getTime() - geo.getLocation().getDateTime().getTime()) / 60000;
            }

            if (geo == null || (distance >= MDMConfig.getMetersToSendGeobehavior(context)
                    && minutes >= MDMConfig.getMinutesToSendLocationGeobehavior(context))) {
                // Moved away: the latest geo goes to the history, closing its visit if it had one.
                if (geo != null) {
                    if (geo.getVisitStart() != null) {
                        geo.setVisitEnd(newLocation.getDateTime());
                    }
                    snapshot.addGeoHistory(geo);
                }
                geo = new MDMGeo(newLocation);
                snapshot.setGeoLatest(geo);
                setSnapshot(snapshot, context);
                HttpRequest.send(newLocation.toJson().toString(), Constants.GEO_LIVE_ENDPOINT, "POST", context);
            } else if (distance < MDMConfig.getMetersToSendGeobehavior(context) && geo.getVisitStart() == null
                    && minutes >= MDMConfig.getMinutesToStartVisitForGeobehavior(context)) {
                // Stayed long enough at the latest geo: it is a visit, kept in the history while it lasts.
                geo.setVisitStart(geo.getLocation().getDateTime());
                snapshot.addGeoHistory(geo);
                setSnapshot(snapshot, context);
            }

            MDMBehavior[] behaviors = geo.getBehaviors();
            Calendar calendar = Calendar.getInstance();
            if (behaviors != null && behaviors.length > 0) {
                calendar.setTime(behaviors[behaviors.length - 1].getDateTime());
                calendar.add(Calendar.MINUTE, MDMConfig.getMinutesToSendActivityGeobehavior(context));
            }
            if (behaviors == null || behaviors.length == 0 || calendar.getTimeInMillis() <= new Date().getTime()) {
                geo.addBehavior(new MDMBehavior(new Date(), getWifiList(context), getBattery(context), null));
                setSnapshot(snapshot, context);
                HttpRequest.send(snapshot.toJson().toString(), Constants.GEO_BEHAVIOR_ENDPOINT, "POST", context);
            }
        } catch (Throwable e) {
            LogHandler.logException(e, MODULE_NAME, LogHandler.LEVEL_WARNING);
        }
    }

    /**
     * The strongest topWifiListGeobehavior networks of the last scan; empty when none can be read.
     */
    private static MDMWifi[] getWifiList(Context context) {
        List<MDMWifi> wifiList = new ArrayList<>();
        try {
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            List<ScanResult> scanResults = new ArrayList<>(wifiManager.getScanResults());
            Collections.sort(scanResults, new Comparator<ScanResult>() {
                @Override
                public int compare(ScanResult a, ScanResult b) {
                    return b.level - a.level;
                }
            });
            int top = MDMConfig.getTopWifiListGeobehavior(context);
            for (int i = 0; i < scanResults.size() && i < top; i++) {
                ScanResult result = scanResults.get(i);
                wifiList.add(new MDMWifi(result.SSID, result.BSSID, result.frequency, result.level));
            }
        } catch (Throwable t) {
            LogHandler.logException(new Throwable("Cannot read Wi-Fi networks.", t), MODULE_NAME, LogHandler.LEVEL_NOTICE);
        }
        return wifiList.toArray(new MDMWifi[0]);
    }

    /**
     * From the sticky battery broadcast; null when there is none.
     */
    private static MDMBattery getBattery(Context context) {
        Intent battery = context.getApplicationContext().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery == null) {
            return null;
        }
        int status = battery.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        return new MDMBattery(scale > 0 ? level * 100 / scale : null,
                status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL,
                battery.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10);
    }

    private static MDMSnapshot getSnapshot(Context context) {
        String json = Database.readJson(context, MDMSnapshot.class);
        if (json.isEmpty()) {
            return new MDMSnapshot();
        }
        JSONObject object = new JSONObject();
        try {
            object = new JSONObject(json);
        } catch (Throwable t) {
            LogHandler.logException(t, MODULE_NAME, LogHandler.LEVEL_WARNING);
        }
        return new MDMSnapshot(object);
    }

    private static void setSnapshot(MDMSnapshot snapshot, Context context) {
        Database.saveJson(context, snapshot.toJson().toString(), MDMSnapshot.class);
    }
}
