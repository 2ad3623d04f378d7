// Stand-in for Google Maps' com.google.android.gms.maps.model.BitmapDescriptor (play-services-maps; not usable here).
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    private final float hue;

    BitmapDescriptor(float hue) {
        this.hue = hue;
    }

    /** The default marker's hue this descriptor was made with (stand-in only, for tests). */
    public float getHue() {
        return hue;
    }
}
