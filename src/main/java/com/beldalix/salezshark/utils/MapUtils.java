/*
 * Hosts a Google map in a support map fragment and reports the ready map to a caller's listener.
 * addMap puts a new instance into a container and sets the listener. onCreate and onResume both
 * call showMap, which requests the map asynchronously at most once per instance. onMapReady then
 * stores the map and forwards it.
 */
package com.beldalix.salezshark.utils;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.FragmentManager;

import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;

public class MapUtils extends SupportMapFragment implements OnMapReadyCallback {
    private GoogleMap map;
    private OnMapReadyListener listener;
    private boolean mapRequested;

    public static void addMap(FragmentManager fragmentManager,
                              int mapContainer,
                              OnMapReadyListener listener) {
        MapUtils mapFragment = new MapUtils();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // replace removes whatever fragment is already in the container before adding the map.
        ft.replace(mapContainer, mapFragment);
        ft.commit();
        // commit only schedules the transaction, so the listener set here is in place before the
        // fragment's lifecycle callbacks run.
        if (listener != null) {
            mapFragment.setOnMapReadyListener(listener);
        }
    }

    private void showMap() {
        // Once a map is stored or requested, further calls do not ask again, so the listener
        // is called once.
        if (map == null && !mapRequested) {
            mapRequested = true;
            getMapAsync(this);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showMap();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;
        if (listener != null) {

            listener.onMapReady(googleMap);
        }
    }

    @Override
    public void onResume() {
        showMap();
        super.onResume();
    }

    public void setOnMapReadyListener(OnMapReadyListener onMapReadyListener) {
        listener = onMapReadyListener;
    }

    public interface OnMapReadyListener {
        void onMapReady(GoogleMap googleMap);
    }

}
