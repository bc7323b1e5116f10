// Stand-in for Google Play services (com.google.android.gms, a host program on the device that is
// not served here): an API that a GoogleApiClient is built with.
package com.google.android.gms.common.api;

public final class Api {
}
