// Stand-in for Google Play services' com.google.android.gms.location.LocationSettingsResult.
package com.google.android.gms.location;

import com.google.android.gms.common.api.Status;

/**
 * Play services' class implements Result, but this stub implements no interface.
 */
public class LocationSettingsResult {
    private final Status status;
    private final LocationSettingsStates states;

    public LocationSettingsResult(Status status, LocationSettingsStates states) {
        this.status = status;
        this.states = states;
    }

    public Status getStatus() {
        return status;
    }

    public LocationSettingsStates getLocationSettingsStates() {
        return states;
    }
}
