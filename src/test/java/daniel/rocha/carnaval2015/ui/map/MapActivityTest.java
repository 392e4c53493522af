package daniel.rocha.carnaval2015.ui.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioButton;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.model.Marker;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import daniel.rocha.carnaval2015.R;
import daniel.rocha.carnaval2015.model.Bloco;
import daniel.rocha.carnaval2015.persistence.AppPreferences;
import daniel.rocha.carnaval2015.ui.blocoDetails.BlocoDetailsActivity;
import daniel.rocha.carnaval2015.ui.main.MainActivity;
import replacement.BackendServer;
import replacement.BackendStore;
import replacement.ReplacementServer;

/** The home list's blocos on the map stand-in, narrowed by its filter; a marker opens the bloco, a grouped one the list. */
@RunWith(RobolectricTestRunner.class)
public class MapActivityTest {

    // Bloco 3 (from in three days) is where the user last was; bloco 6 (in four days) is moved to the same point,
    // bloco 5 (two days ago) some 100 m south of it.
    private static final double LAT = -22.9035, LNG = -43.1764, LAT_SOUTH = -22.9045;
    private final List<Runnable> restore = new ArrayList<>();
    private MapActivity map;

    @Before
    public void moveEvents() {
        ReplacementServer.start();
        moveEvent(6, LAT, LNG);
        moveEvent(5, LAT_SOUTH, LNG);
        new AppPreferences(RuntimeEnvironment.getApplication()).setTourPlayed();
    }

    private void openTheMapFromHome() throws Exception {
        map = Robolectric.buildActivity(MapActivity.class, mapFromHome()).setup().visible().get();
        settle();
    }

    private static Intent mapFromHome() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        Intent opened = null;
        for (int i = 0; i < 200 && opened == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            main.findViewById(R.id.imageToolbarMaps).performClick();
            opened = shadowOf(main).getNextStartedActivity();
        }
        assertEquals(MapActivity.class.getName(), opened.getComponent().getClassName());
        return opened;
    }

    @After
    public void restoreEvents() {
        restore.forEach(Runnable::run);
    }

    @Test
    public void filterNarrowsMarkersAndMarkersOpenBlocoOrGroupedList() throws Exception {
        new AppPreferences(RuntimeEnvironment.getApplication()).saveUserLastPosition(String.valueOf(LAT), String.valueOf(LNG));
        openTheMapFromHome();
        // No bloco today.
        assertTrue(((RadioButton) map.findViewById(R.id.mapCheckToday)).isChecked());
        assertTrue(map.hashMapMarker.isEmpty() && map.hashMapGroupMarker.isEmpty());

        map.findViewById(R.id.mapCheckAPartir).performClick();
        settle();
        assertTrue(map.hashMapMarker.isEmpty());
        assertEquals(Collections.singletonList("2 Blocos"), titles(map.hashMapGroupMarker.keySet()));

        map.findViewById(R.id.mapCheckAll).performClick();
        settle();
        assertEquals(Collections.singletonList("Bloco Maré Cheia"), titles(map.hashMapMarker.keySet()));
        assertEquals(Collections.singletonList("2 Blocos"), titles(map.hashMapGroupMarker.keySet()));

        // The single marker's info window opens the bloco's details.
        int below = (int) Math.round(mercatorY(LAT_SOUTH) - mercatorY(LAT));
        tapMarkerThenItsInfoWindow(below, R.drawable.pin_yellow);
        Intent details = shadowOf(map).getNextStartedActivity();
        assertEquals(BlocoDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(5, (int) EventBus.getDefault().removeStickyEvent(Bloco.class).getBlocoModel().getId());

        // The grouped marker's opens the list of its blocos.
        tapMarkerThenItsInfoWindow(0, R.drawable.ic_pin_grouped);
        RecyclerView grouped = ShadowDialog.getLatestDialog().findViewById(R.id.recyclerViewGroupedBlocos);
        assertEquals(4, grouped.getAdapter().getItemCount()); // two names, each with its bloco
    }

    @Test
    public void withoutPositionTheCameraStaysAndShowsAllBlocos() throws Exception {
        openTheMapFromHome();
        map.findViewById(R.id.mapCheckAll).performClick();
        settle();
        assertEquals(4, map.hashMapMarker.size());
        assertEquals(Collections.singletonList("2 Blocos"), titles(map.hashMapGroupMarker.keySet()));
    }

    @Test
    public void aFilterTappedBeforeTheMapIsReadyWaitsForIt() throws Exception {
        ActivityController<MapActivity> controller = Robolectric.buildActivity(MapActivity.class, mapFromHome())
                .create().start().postCreate(null).visible();
        RadioButton all = controller.get().findViewById(R.id.mapCheckAll);
        tap(all, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(all.isChecked());

        map = controller.resume().get();
        settle();
        tap(all, 1, 1);
        settle();
        assertTrue(all.isChecked());
        assertEquals(4, map.hashMapMarker.size());
    }

    private void moveEvent(int id, double lat, double lng) {
        JsonObject data = BackendServer.store().event(id).data;
        double oldLat = data.get("lat").getAsDouble(), oldLng = data.get("long").getAsDouble();
        data.addProperty("lat", lat);
        data.addProperty("long", lng);
        restore.add(() -> {
            data.addProperty("lat", oldLat);
            data.addProperty("long", oldLng);
        });
    }

    /** Lets the map get ready, the camera move and the markers drop. */
    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
    }

    private static List<String> titles(Iterable<Marker> markers) {
        List<String> titles = new ArrayList<>();
        markers.forEach(m -> titles.add(m.getTitle()));
        return titles;
    }

    /** Taps the pin dy pixels below the camera's centre, then the info window it opens above it. */
    private void tapMarkerThenItsInfoWindow(int dy, int pinDrawable) {
        View view = map.getSupportFragmentManager().findFragmentById(R.id.map).getView();
        int pin = ContextCompat.getDrawable(map, pinDrawable).getIntrinsicHeight();
        int x = view.getWidth() / 2, y = view.getHeight() / 2 + dy;
        tap(view, 0, 0); // closes an open info window
        tap(view, x, y - pin / 2);
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
        tap(view, x, y - pin - 2);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void tap(View view, int x, int y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The stand-in's Web Mercator y of a latitude at the map's zoom (15), in pixels. */
    private double mercatorY(double lat) {
        double size = 256 * map.getResources().getDisplayMetrics().density * Math.pow(2, 15);
        double sin = Math.sin(Math.toRadians(lat));
        return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * size;
    }
}
