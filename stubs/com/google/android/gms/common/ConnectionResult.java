// Stand-in for Google Play services (com.google.android.gms, a host program on the device that is
// not served here): the connection result handed to OnConnectionFailedListener.
package com.google.android.gms.common;

public final class ConnectionResult {
}
