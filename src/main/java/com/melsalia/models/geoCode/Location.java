/*
 * Gson fills lat and lng from the keys of the same name; a key missing from the answer leaves its
 * boxed Double null.
 */
package com.melsalia.models.geoCode;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A place's point.
 */
public class Location {

    @SerializedName("lat")
    @Expose
    private Double lat;

    @SerializedName("lng")
    @Expose
    private Double lng;

    public Double getLat() {
        return lat;
    }

    public Double getLng() {
        return lng;
    }
}
