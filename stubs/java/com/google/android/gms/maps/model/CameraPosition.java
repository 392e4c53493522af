/*
 * Stand-in for a Google Map's camera (the maps service needs Play services, not here): the point in the middle and the
 * zoom level.
 */
package com.google.android.gms.maps.model;

public final class CameraPosition {

    public final LatLng target;
    public final float zoom;

    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
