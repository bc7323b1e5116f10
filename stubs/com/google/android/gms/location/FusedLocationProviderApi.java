// Stand-in for Google Play services (com.google.android.gms, a host program on the device that is
// not served here): the fused location provider.
package com.google.android.gms.location;

import android.location.Location;

import com.google.android.gms.common.api.GoogleApiClient;

public interface FusedLocationProviderApi {

    Location getLastLocation(GoogleApiClient client);
}
