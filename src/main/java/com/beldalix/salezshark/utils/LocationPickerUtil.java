package com.beldalix.salezshark.utils;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.G;
import android.support.v4.app.l;
import android.support.v4.app.s;
import android.widget.Toast;

import com.google.android.gms.common.g;
import com.google.android.gms.common.h;
import com.google.android.gms.common.i;
import com.google.android.gms.location.places.a_2;
import com.google.android.gms.location.places.ui.b_2;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

/**
 * Headless fragment added by tag with no view. It opens the picker once the activity exists and
 * passes the chosen result to the listener.
 */
public class LocationPickerUtil extends l {
    private static final int REQUEST_PLACE_PICKER = 100;
    OnPlaceSelected listener;

    public static void add(s fragmentManager, OnPlaceSelected onPlaceSelected) {
        G ft = fragmentManager.a();
        ft.a(newInstance(onPlaceSelected), LocationPickerUtil.class.getSimpleName());
        ft.a();
    }

    /*Get LatLngBound For the current location*/
    private LatLngBounds getCurrentLocationBound (Location currentLocation) {
        // Bounds reach one degree each way from the saved location, e.g. 12.9,77.6 gives 11.9,76.6
        // to 13.9,78.6.
        LatLng northeast = new LatLng(currentLocation.getLatitude() + 1,
                currentLocation.getLongitude() + 1);
        LatLng southwest = new LatLng(currentLocation.getLatitude() - 1,
                currentLocation.getLongitude() - 1);

        LatLngBounds.a_2 boundsBuilder = LatLngBounds.d();
        boundsBuilder.a(northeast);
        boundsBuilder.a(southwest);

        return boundsBuilder.a();
    }

    /**
     * The listener is kept only in a field, so it must be set before any result arrives; add
     * always sets it here.
     */
    private static LocationPickerUtil newInstance(OnPlaceSelected onPlaceSelected) {
        LocationPickerUtil locationPickerUtil = new LocationPickerUtil();
        locationPickerUtil.setOnPlaceSelected(onPlaceSelected);
        return locationPickerUtil;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The picker launches each time this runs.
        showPicker();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results and other request codes go to super, and the listener is not called.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_PLACE_PICKER) {
            a_2 place = b_2.a(getActivity(), data);
            listener.foundLocation(place);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void setOnPlaceSelected(OnPlaceSelected onPlaceSelected) {
        listener = onPlaceSelected;
    }

    public void showPicker() {
        try {
            b_2.a_2 builder = new b_2.a_2();
            Location currentLocation = PreferenceUtils.getCurrentLocation();

            // With no saved location, the picker opens without preset bounds.
            if (currentLocation != null) {
                builder.a(getCurrentLocationBound(currentLocation));
            }

            Intent intent = builder.a(getActivity());
            startActivityForResult(intent, REQUEST_PLACE_PICKER);
        } catch (h e) {
            i.a(e.a(), getActivity(), 0);
        } catch (g e) {
            Toast.makeText(getActivity(), "Google Play Services is not available.",
                    Toast.LENGTH_LONG).show();
        }
    }

    public interface OnPlaceSelected {
        void foundLocation(a_2 place);
    }
}
