/*
 * Gson model of a viewport box with northeast and southwest corners read from the JSON keys of the
 * same names. @Expose keeps both fields when Gson is set to require that annotation.
 */
package com.melsalia.models.geoCode;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Viewport {
    @Expose
    @SerializedName("northeast")
    private Northeast northeast;
    @Expose
    @SerializedName("southwest")
    private Southwest southwest;

    public Northeast getNortheast() {
        return northeast;
    }

    public void setNortheast(final Northeast northeast) {
        this.northeast = northeast;
    }

    public Southwest getSouthwest() {
        return southwest;
    }

    public void setSouthwest(final Southwest southwest) {
        this.southwest = southwest;
    }

}
