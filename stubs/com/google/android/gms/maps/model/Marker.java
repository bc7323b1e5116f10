// Stand-in for Google Play services maps (com.google.android.gms, a host program on the device
// that is not served here): a marker on the map.
package com.google.android.gms.maps.model;

public final class Marker {

    private final LatLng mPosition;

    public Marker(LatLng position) {
        mPosition = position;
    }

    public LatLng getPosition() {
        return mPosition;
    }
}
