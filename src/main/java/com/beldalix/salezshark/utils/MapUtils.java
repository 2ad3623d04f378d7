package com.beldalix.salezshark.utils;

import android.os.Bundle;
import android.support.v4.app.G;
import android.support.v4.app.s;

import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.c_2;
import com.google.android.gms.maps.e_2;

/**
 * Map fragment that keeps the first map it receives and passes it on to an optional listener.
 */
public class MapUtils extends SupportMapFragment implements e_2 {
    private c_2 map;
    private OnMapReadyListener listener;

    public static void addMap(s fragmentManager,
                              int mapContainer,
                              OnMapReadyListener listener) {
        MapUtils mapFragment = new MapUtils();
        G ft = fragmentManager.a();
        // Replaces whatever is in the container.
        ft.b(mapContainer, mapFragment);
        ft.a();
        // The listener is attached only after the transaction step. If the map arrives first, it
        // is stored but not passed on.
        if (listener != null) {
            mapFragment.setOnMapReadyListener(listener);
        }
    }

    private void showMap() {
        // Once a map is stored, further resumes do not ask again. Until then, both onCreate and
        // onResume ask, so the listener may be called more than once.
        if (map == null) {
            getMapAsync(this);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getMapAsync(this);
    }

    @Override
    public void onMapReady(c_2 googleMap) {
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
        void onMapReady(c_2 googleMap);
    }

}
