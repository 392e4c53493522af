package daniel.rocha.carnaval2015.location;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import br.com.quadevo.mdm.libs.android.SdkRun;
import br.com.quadevo.mdm.libs.android.core.MDMCore;
import daniel.rocha.carnaval2015.R;
import daniel.rocha.carnaval2015.persistence.AppPreferences;
import daniel.rocha.carnaval2015.ui.main.MainActivity;
import replacement.VendorServer;

/** With location granted the main screen stores the last position and starts the SDK's geo behaviour; without it, it asks. */
@RunWith(RobolectricTestRunner.class)
public class TrackerLocationTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final AppPreferences preferences = new AppPreferences(app);
    private VendorServer vendor;

    @Before
    public void setUp() throws Exception {
        vendor = SdkRun.vendor();
        SdkRun.awaitIdle();
        preferences.setTourPlayed();
        fix(-22.9068, -43.1729);
    }

    @After
    public void tearDown() throws Exception {
        SdkRun.awaitIdle();
    }

    @Test
    public void grantedStoresPositionAndStartsGeoBehavior() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Robolectric.buildActivity(MainActivity.class).setup();
        SdkRun.awaitIdle();

        assertPosition("-22.9068", "-43.1729");
        assertEquals(1, vendor.received(MDMCore.getUser(app).getEuid(), "geo/init").size());
    }

    @Test
    public void notGrantedAsksAndAGrantStoresPosition() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, asked.requestedPermissions);
        assertEquals(activity.getResources().getInteger(R.integer.REQUEST_PERMISSIONS_CODE), asked.requestCode);
        assertPosition(AppPreferences.USER_DEFAULT_LATITUDE_POSITION, AppPreferences.USER_DEFAULT_LONGITUDE_POSITION);

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        SdkRun.awaitIdle();
        assertPosition("-22.9068", "-43.1729");
    }

    private void fix(double lat, double lng) throws InterruptedException {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        SdkRun.awaitIdle();
    }

    private void assertPosition(String lat, String lng) {
        assertEquals(lat, preferences.getUserLastLatitudePosition());
        assertEquals(lng, preferences.getUserLastLongitudePosition());
    }
}
