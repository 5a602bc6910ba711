// Stand-in for Google Play services' com.google.android.gms.location.LocationSettingsStates. The app only
// receives it; the status of the result says what it needs.
package com.google.android.gms.location;

public class LocationSettingsStates {
}
