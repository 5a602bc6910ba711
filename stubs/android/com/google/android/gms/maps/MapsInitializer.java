// Stand-in for Google Maps' com.google.android.gms.maps.MapsInitializer. The stand-in map needs no
// initialising, so it always succeeds.
package com.google.android.gms.maps;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;

public final class MapsInitializer {
    public static int initialize(Context context) {
        return ConnectionResult.SUCCESS;
    }
}
