package br.com.quadevo.mdm.libs.android.geobehavior;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import br.com.quadevo.mdm.libs.android.SdkRun;
import br.com.quadevo.mdm.libs.android.core.MDMCore;
import br.com.quadevo.mdm.libs.android.core.database.Database;
import br.com.quadevo.mdm.libs.android.geobehavior.models.MDMGeo;
import br.com.quadevo.mdm.libs.android.geobehavior.models.MDMSnapshot;

import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import replacement.VendorServer;

/** Geo behaviour against the vendor's replacement, locations from Robolectric's location shadow. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MDMGeoBehaviorTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private LocationManager locationManager;
    private VendorServer vendor;
    private String euid;

    @Before
    public void startGeoBehavior() throws Exception {
        vendor = SdkRun.vendor();
        SdkRun.awaitIdle();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        MDMGeoBehavior.start(app);
        SdkRun.awaitIdle();
        euid = MDMCore.getUser(app).getEuid();
    }

    @After
    public void tearDown() throws Exception {
        SdkRun.awaitIdle();
    }

    @Test
    public void startReportsAndNewLocationIsPostedLiveAndKept() throws Exception {
        assertEquals(1, received("geo/init").size());

        moveTo(-22.9068, -43.1729, System.currentTimeMillis());

        assertEquals(1, received("geo/live").size());
        assertEquals(-22.9068, new JSONObject(received("geo/live").get(0).body).getDouble("latitude"), 1e-9);
        assertEquals(-43.1729, snapshot().getGeoLatest().getLocation().getLongitude(), 1e-9);
    }

    @Test
    public void stayBecomesVisitThatMovingAwayCloses() throws Exception {
        long t0 = System.currentTimeMillis();
        moveTo(-22.9068, -43.1729, t0);

        // 11 minutes later, some 20 m away: a stay, not a move.
        moveTo(-22.9070, -43.1729, t0 + 11 * 60000);
        assertEquals(t0, snapshot().getGeoLatest().getVisitStart().getTime());
        assertEquals(1, received("geo/live").size());

        // Half an hour after arriving, 2 km away: the visit ends and the new place is posted.
        moveTo(-22.9248, -43.1729, t0 + 30 * 60000);
        assertEquals(2, received("geo/live").size());
        MDMSnapshot snapshot = snapshot();
        assertEquals(1, snapshot.getGeoHistory().length);
        MDMGeo visit = snapshot.getGeoHistory()[0];
        assertEquals(t0, visit.getVisitStart().getTime());
        assertEquals(t0 + 30 * 60000, visit.getVisitEnd().getTime());
        assertEquals(-22.9248, snapshot.getGeoLatest().getLocation().getLatitude(), 1e-9);
        assertNull(snapshot.getGeoLatest().getVisitStart());
    }

    private void moveTo(double latitude, double longitude, long time) throws InterruptedException {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAccuracy(5);
        location.setTime(time);
        // The shadow drops a fix that comes sooner than the requested interval after the one before.
        location.setElapsedRealtimeNanos(time * 1000000);
        shadowOf(locationManager).simulateLocation(location);
        SdkRun.awaitIdle();
    }

    private List<VendorServer.Received> received(String route) {
        return vendor.received(euid, route);
    }

    private MDMSnapshot snapshot() throws Exception {
        return new MDMSnapshot(new JSONObject(Database.readJson(app, MDMSnapshot.class)));
    }
}
