// Stand-in for Google Play services maps (com.google.android.gms, a host program on the device
// that is not served here): where a marker is to go.
package com.google.android.gms.maps.model;

public final class MarkerOptions {

    private LatLng mPosition;

    public MarkerOptions position(LatLng position) {
        mPosition = position;
        return this;
    }

    public LatLng getPosition() {
        return mPosition;
    }
}
