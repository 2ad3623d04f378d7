/*
 * Runs the place picker from a headless fragment and hands the chosen place to a callback. A
 * caller uses add, which builds the fragment through newInstance with the listener and commits it
 * without a view container. On first creation onActivityCreated calls showPicker. showPicker
 * builds the picker intent, limited to a box around the stored current location when one exists,
 * and starts it for a result. onActivityResult then reads the place from the returned intent and
 * passes it to the listener.
 */
package com.beldalix.salezshark.utils;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.widget.Toast;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlacePicker;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public class LocationPickerUtil extends Fragment {
    /**
     * Request code that onActivityResult matches to tell the picker's result apart from any other
     * result delivered to this fragment.
     */
    private static final int REQUEST_PLACE_PICKER = 100;
    private static final String STATE_PICKER_SHOWN = "picker_shown";
    /**
     * The listener lives only in this field and is not put into the saved state, so an instance
     * whose setter was never called has a null listener.
     */
    OnPlaceSelected listener;

    public static void add(FragmentManager fragmentManager, OnPlaceSelected onPlaceSelected) {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // Tagged with the simple class name and added with no container, since the fragment has no
        // view of its own.
        ft.add(newInstance(onPlaceSelected), LocationPickerUtil.class.getSimpleName());
        ft.commit();
    }

    /*Get LatLngBound For the current location*/
    private LatLngBounds getCurrentLocationBound (Location currentLocation) {
        // The box spans one degree each way in latitude and longitude; a location at 10.0, 20.0
        // gives corners 11.0, 21.0 and 9.0, 19.0.
        LatLng northeast = new LatLng(currentLocation.getLatitude() + 1,
                currentLocation.getLongitude() + 1);
        LatLng southwest = new LatLng(currentLocation.getLatitude() - 1,
                currentLocation.getLongitude() - 1);

        LatLngBounds.Builder boundsBuilder = LatLngBounds.builder();
        boundsBuilder.include(northeast);
        boundsBuilder.include(southwest);

        return boundsBuilder.build();
    }

    private static LocationPickerUtil newInstance(OnPlaceSelected onPlaceSelected) {
        LocationPickerUtil locationPickerUtil = new LocationPickerUtil();
        locationPickerUtil.setOnPlaceSelected(onPlaceSelected);
        return locationPickerUtil;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The picker launches only on first creation, not when the fragment is restored
        // (onSaveInstanceState makes the restored state non-null).
        if (savedInstanceState == null) {
            showPicker();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // A headless fragment saves nothing, and an empty state is restored as null.
        outState.putBoolean(STATE_PICKER_SHOWN, true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result for the picker's request code is handled. A cancelled picker or
        // any other request goes to the superclass, and the listener is not called.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_PLACE_PICKER) {
            Place place = PlacePicker.getPlace(getActivity(), data);
            if (listener != null) {
                listener.foundLocation(place);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void setOnPlaceSelected(OnPlaceSelected onPlaceSelected) {
        listener = onPlaceSelected;
    }

    public void showPicker() {
        try {
            PlacePicker.IntentBuilder builder = new PlacePicker.IntentBuilder();
            Location currentLocation = PreferenceUtils.getCurrentLocation();

            // Without a stored location no bounds are set on the builder.
            if (currentLocation != null) {
                builder.setLatLngBounds(getCurrentLocationBound(currentLocation));
            }

            Intent intent = builder.build(getActivity());
            startActivityForResult(intent, REQUEST_PLACE_PICKER);
        } catch (GooglePlayServicesRepairableException e) {
            // Asks Play Services for the error dialog that matches the exception's status code,
            // with request code 0.
            GooglePlayServicesUtil.getErrorDialog(e.getConnectionStatusCode(), getActivity(), 0);
        } catch (GooglePlayServicesNotAvailableException e) {
            Toast.makeText(getActivity(), "Google Play Services is not available.",
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Implemented by the caller to receive the place picked by the user.
     */
    public interface OnPlaceSelected {
        void foundLocation(Place place);
    }
}
