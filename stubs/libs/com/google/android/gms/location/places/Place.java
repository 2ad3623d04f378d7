// Stand-in for Google Places' com.google.android.gms.location.places.Place (play-services-places; not served).
package com.google.android.gms.location.places;

import android.net.Uri;

import com.google.android.gms.maps.model.LatLng;

public interface Place {
    CharSequence getName();

    LatLng getLatLng();

    Uri getWebsiteUri();
}
