// Stand-in for Google Maps' com.google.android.gms.maps.model.Marker (play-services-maps; not usable here).
package com.google.android.gms.maps.model;

public final class Marker {
    private final String id;
    private final LatLng position;
    private final String title;
    private final float alpha;
    private final BitmapDescriptor icon;

    public Marker(String id, MarkerOptions options) {
        this.id = id;
        this.position = options.getPosition();
        this.title = options.getTitle();
        this.alpha = options.getAlpha();
        this.icon = options.getIcon();
    }

    public String getId() {
        return id;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public float getAlpha() {
        return alpha;
    }

    /** The icon the marker was added with, null for the default one (stand-in only, for tests). */
    public BitmapDescriptor getIcon() {
        return icon;
    }
}
