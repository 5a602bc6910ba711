// Stand-in for Google Maps' com.google.android.gms.maps.model.Marker: a marker the map keeps (nothing draws it).
package com.google.android.gms.maps.model;

public final class Marker {
    private LatLng position;
    private final BitmapDescriptor icon;
    private final String title;

    public Marker(MarkerOptions options) {
        position = options.position;
        icon = options.icon;
        title = options.title;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }
}
