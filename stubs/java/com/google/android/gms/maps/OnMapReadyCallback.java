/*
 * Stand-in for Google Maps' ready callback (the maps service needs Play services, not here).
 */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
