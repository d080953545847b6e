// Stand-in for Google Play services maps: Marker (a marker kept by the stand-in GoogleMap).
package com.google.android.gms.maps.model;

public class Marker {
    private LatLng position;
    private final BitmapDescriptor icon;

    public Marker(MarkerOptions options) {
        position = options.position;
        icon = options.icon;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }
}
