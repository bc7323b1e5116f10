// Stand-in for Google Play services maps (com.google.android.gms, a host program on the device
// that is not served here).
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
