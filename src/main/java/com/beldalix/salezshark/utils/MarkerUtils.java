/*
 * Adds markers to a given map and centres the camera on each new one at a fixed zoom level. Both
 * methods add a marker at 70 percent opacity and return it, so the caller can change or remove it
 * later. setCurrentMarker also styles its marker as the user's location. Neither method removes
 * anything, so earlier markers stay on the map.
 */
package com.beldalix.salezshark.utils;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

public class MarkerUtils {
    private GoogleMap map;

    /**
     * Zoom applied on every camera move made by this class; larger values zoom further in.
     */
    private int zoomLevel = 13;

    public MarkerUtils(GoogleMap map) {
        this.map = map;
    }

    public com.google.android.gms.maps.model.Marker addMarker(LatLng latLng) {
        com.google.android.gms.maps.model.Marker mapMarker = map.addMarker(new MarkerOptions()
                .position(latLng)
                .alpha(0.7f));

        CameraPosition mapPosition = new CameraPosition.Builder()
                .target(new LatLng(latLng.latitude, latLng.longitude))
                .zoom(zoomLevel)
                .build();
        // moveCamera changes the view at once rather than animating, and the camera target is a
        // copy of the marker's position.
        map.moveCamera(CameraUpdateFactory.newCameraPosition(mapPosition));

        return mapMarker;
    }

    public com.google.android.gms.maps.model.Marker setCurrentMarker(LatLng latLng) {
        // Same as addMarker, plus the "Your Location" title and a green marker.
        com.google.android.gms.maps.model.Marker currentLocationMarker = map.addMarker(new MarkerOptions()
                .position(latLng)
                .title("Your Location")
                .alpha(0.7f)
                .icon(com.google.android.gms.maps.model.BitmapDescriptorFactory.defaultMarker(com.google.android.gms.maps.model.BitmapDescriptorFactory.HUE_GREEN)));

        CameraPosition mapPosition = new CameraPosition.Builder()
                .target(new LatLng(latLng.latitude, latLng.longitude))
                .zoom(zoomLevel)
                .build();

        map.moveCamera(CameraUpdateFactory.newCameraPosition(mapPosition));

        return currentLocationMarker;
    }
}
