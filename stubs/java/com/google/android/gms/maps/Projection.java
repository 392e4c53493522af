/*
 * Stand-in for a Google Map's projection (the maps service needs Play services, not here): Web Mercator, the world
 * 256 dp wide at zoom 0 and twice as wide at each zoom level, centred on the camera's target in the map's view.
 */
package com.google.android.gms.maps;

import android.graphics.PointF;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

public final class Projection {

    private final CameraPosition camera;
    private final int width;
    private final int height;
    private final float density;

    Projection(CameraPosition camera, int width, int height, float density) {
        this.camera = camera;
        this.width = width;
        this.height = height;
        this.density = density;
    }

    public VisibleRegion getVisibleRegion() {
        LatLng southwest = fromScreenLocation(new PointF(0, height));
        LatLng northeast = fromScreenLocation(new PointF(width, 0));
        return new VisibleRegion(new LatLngBounds(southwest, northeast));
    }

    PointF toScreenLocation(LatLng point) {
        double[] world = toWorld(point);
        double[] centre = toWorld(camera.target);
        return new PointF((float) (world[0] - centre[0] + width / 2.0), (float) (world[1] - centre[1] + height / 2.0));
    }

    private LatLng fromScreenLocation(PointF screen) {
        double[] centre = toWorld(camera.target);
        double x = centre[0] + screen.x - width / 2.0;
        double y = centre[1] + screen.y - height / 2.0;
        double size = worldSize();
        double longitude = x / size * 360.0 - 180.0;
        double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / size))));
        return new LatLng(latitude, longitude);
    }

    private double[] toWorld(LatLng point) {
        double size = worldSize();
        double sinLatitude = Math.sin(Math.toRadians(point.latitude));
        double x = (point.longitude + 180.0) / 360.0 * size;
        double y = (0.5 - Math.log((1 + sinLatitude) / (1 - sinLatitude)) / (4 * Math.PI)) * size;
        return new double[]{x, y};
    }

    private double worldSize() {
        return 256.0 * density * Math.pow(2, camera.zoom);
    }
}
