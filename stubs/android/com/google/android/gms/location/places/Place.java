// Stand-in for Google Play services' com.google.android.gms.location.places.Place: a place the stand-in search
// screen found (see ui.PlaceAutocompleteActivity).
package com.google.android.gms.location.places;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

/**
 * A plain class here, where the library's Place is an interface; only id, name, address, position
 * and viewport are kept.
 */
public class Place {
    private final String id;
    private final CharSequence name;
    private final CharSequence address;
    private final LatLng latLng;
    private final LatLngBounds viewport;

    public Place(String id, CharSequence name, CharSequence address, LatLng latLng, LatLngBounds viewport) {
        this.id = id;
        this.name = name;
        this.address = address;
        this.latLng = latLng;
        this.viewport = viewport;
    }

    public String getId() {
        return id;
    }

    public CharSequence getName() {
        return name;
    }

    public CharSequence getAddress() {
        return address;
    }

    public LatLng getLatLng() {
        return latLng;
    }

    public LatLngBounds getViewport() {
        return viewport;
    }

    @Override
    public String toString() {
        return "Place{id=" + id + ", address=" + address + ", latLng=" + latLng + ", viewport=" + viewport + "}";
    }
}
