package com.melsalia.models.custom;

import java.io.Serializable;

/**
 * A point that can be kept with CustomAddress, unlike the maps LatLng.
 */
public class CustomLatLong implements Serializable {

    public double lat;
    public double lng;

    public CustomLatLong(double lat, double lng) {
        this.lat = lat;
        this.lng = lng;
    }

    @Override
    public String toString() {
        return "CustomLatLong{lat=" + lat + ", lng=" + lng + '}';
    }
}
