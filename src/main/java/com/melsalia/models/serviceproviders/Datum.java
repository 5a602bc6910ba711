/*
 * Pairs a service provider with its distance as Gson reads them from JSON; distance is a boxed
 * Double, so it is null whenever the key is absent rather than zero.
 */
package com.melsalia.models.serviceproviders;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Datum implements Serializable {

    @SerializedName("serviceProvider")
    @Expose
    private ServiceProvider serviceProvider;
    @SerializedName("distance")
    @Expose
    private Double distance;

    public Double getDistance() {
        return distance;
    }

    public void setDistance(Double distance) {
        this.distance = distance;
    }
    public ServiceProvider getServiceProvider() {
        return serviceProvider;
    }

    public void setServiceProvider(ServiceProvider serviceProvider) {
        this.serviceProvider = serviceProvider;
    }


}
