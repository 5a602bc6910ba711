// Stand-in for Google Maps' com.google.android.gms.maps.CameraUpdate: a camera move, applied to the current
// position by GoogleMap.moveCamera / animateCamera.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {
    private final LatLng target;
    // Null keeps the current zoom.
    private final Float zoom;

    CameraUpdate(LatLng target, Float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    CameraPosition applyTo(CameraPosition current) {
        // Like the real map, the zoom is held between the farthest (2) and nearest (21) levels.
        float newZoom = zoom != null ? Math.max(2f, Math.min(21f, zoom)) : current.zoom;
        return new CameraPosition(target, newZoom);
    }
}
