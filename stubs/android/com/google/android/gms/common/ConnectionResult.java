// Stand-in for Google Play services' com.google.android.gms.common.ConnectionResult: the outcome of the
// availability check and of a client connection.
package com.google.android.gms.common;

public class ConnectionResult {
    public static final int SUCCESS = 0;
}
