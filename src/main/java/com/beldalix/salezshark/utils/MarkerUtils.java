package com.beldalix.salezshark.utils;

import com.google.android.gms.maps.b_2;
import com.google.android.gms.maps.c_2;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.d_2;

/**
 * Every marker added here also moves the camera to that point at zoomLevel.
 */
public class MarkerUtils {
    private c_2 map;

    /**
     * Fixed at 13 for both methods, with no setter.
     */
    private int zoomLevel = 13;

    public MarkerUtils(c_2 map) {
        this.map = map;
    }

    public com.google.android.gms.maps.model.c_2 addMarker(LatLng latLng) {
        com.google.android.gms.maps.model.c_2 mapMarker = map.a(new d_2()
                .a(latLng)
                .a(0.7f));

        CameraPosition mapPosition = new CameraPosition.a_2()
                .a(new LatLng(latLng.a, latLng.b))
                .c(zoomLevel)
                .a();
        map.a(b_2.a(mapPosition));

        return mapMarker;
    }

    public com.google.android.gms.maps.model.c_2 setCurrentMarker(LatLng latLng) {
        // Same as addMarker, plus the "Your Location" title and the 120.0f setting.
        com.google.android.gms.maps.model.c_2 currentLocationMarker = map.a(new d_2()
                .a(latLng)
                .a("Your Location")
                .a(0.7f)
                .a(com.google.android.gms.maps.model.b_2.a(120.0f)));

        CameraPosition mapPosition = new CameraPosition.a_2()
                .a(new LatLng(latLng.a, latLng.b))
                .c(zoomLevel)
                .a();

        // Moves the camera to the same point as the marker.
        map.a(b_2.a(mapPosition));

        return currentLocationMarker;
    }
}
