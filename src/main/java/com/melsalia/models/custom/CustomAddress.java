/*
 * Serializable holder for an address text, its CustomLatLong position and a map zoom level, all
 * public and set together by the constructor. Serializing it works only if latlng is null or
 * itself serializable.
 */
package com.melsalia.models.custom;

import java.io.Serializable;

public class CustomAddress implements Serializable {

    public String address;
    public CustomLatLong latlng;
    public float zoomLevel;

    public CustomAddress(String address, CustomLatLong latlng, float zoomLevel) {
        this.address = address;
        this.latlng = latlng;
        this.zoomLevel = zoomLevel;
    }

    @Override
    public String toString() {
        return "CustomAddress{" +
                "address='" + address + '\'' +
                ", latlng=" + latlng +
                ", zoomLevel=" + zoomLevel +
                '}';
    }
}
