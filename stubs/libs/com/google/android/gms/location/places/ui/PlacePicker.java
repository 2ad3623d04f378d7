// Stand-in for Google Places' com.google.android.gms.location.places.ui.PlacePicker (play-services-places; not served).
package com.google.android.gms.location.places.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

/**
 * No Places service here: the picker screen (PlacePickerActivity) makes the place from the text the
 * user types. Its result Intent carries the place in the EXTRA_* extras, so a test can also build
 * one by hand.
 */
public class PlacePicker {
    public static final String EXTRA_NAME = "place_name";
    public static final String EXTRA_LATITUDE = "place_latitude";
    public static final String EXTRA_LONGITUDE = "place_longitude";
    public static final String EXTRA_WEBSITE = "place_website";

    static final String EXTRA_BOUNDS_SOUTH = "bounds_south";
    static final String EXTRA_BOUNDS_WEST = "bounds_west";
    static final String EXTRA_BOUNDS_NORTH = "bounds_north";
    static final String EXTRA_BOUNDS_EAST = "bounds_east";

    public static Place getPlace(Context context, Intent intent) {
        if (intent == null || !intent.hasExtra(EXTRA_NAME)) {
            return null;
        }
        final String name = intent.getStringExtra(EXTRA_NAME);
        final LatLng latLng = new LatLng(intent.getDoubleExtra(EXTRA_LATITUDE, 0),
                intent.getDoubleExtra(EXTRA_LONGITUDE, 0));
        String website = intent.getStringExtra(EXTRA_WEBSITE);
        final Uri websiteUri = TextUtils.isEmpty(website) ? null : Uri.parse(website);
        return new Place() {
            @Override
            public CharSequence getName() {
                return name;
            }

            @Override
            public LatLng getLatLng() {
                return latLng;
            }

            @Override
            public Uri getWebsiteUri() {
                return websiteUri;
            }

            @Override
            public String toString() {
                return "Place{" + name + ", " + latLng + "}";
            }
        };
    }

    public static class IntentBuilder {
        private LatLngBounds bounds;

        public IntentBuilder() {
        }

        public IntentBuilder setLatLngBounds(LatLngBounds latLngBounds) {
            bounds = latLngBounds;
            return this;
        }

        /**
         * Never throws the declared exceptions here, unlike the library, which throws them when
         * Google Play services is missing or needs an update.
         */
        public Intent build(Activity activity)
                throws GooglePlayServicesRepairableException, GooglePlayServicesNotAvailableException {
            Intent intent = new Intent(activity, PlacePickerActivity.class);
            if (bounds != null) {
                intent.putExtra(EXTRA_BOUNDS_SOUTH, bounds.southwest.latitude);
                intent.putExtra(EXTRA_BOUNDS_WEST, bounds.southwest.longitude);
                intent.putExtra(EXTRA_BOUNDS_NORTH, bounds.northeast.latitude);
                intent.putExtra(EXTRA_BOUNDS_EAST, bounds.northeast.longitude);
            }
            return intent;
        }
    }
}
