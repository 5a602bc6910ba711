// Stand-in for Google Play services' com.google.android.gms.location.LocationServices: the location API token
// and its settings check.
package com.google.android.gms.location;

import com.google.android.gms.common.api.Api;

public class LocationServices {
    public static final Api API = new Api();
    public static final SettingsApi SettingsApi = new SettingsApi();
}
