/*
 * Gson fills lat and lng from the matching keys; a missing key leaves its boxed Double null, so
 * unboxing it unchecked would throw.
 */
package com.melsalia.models.geoCode;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * North-east corner of a viewport.
 */
public class Northeast {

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
