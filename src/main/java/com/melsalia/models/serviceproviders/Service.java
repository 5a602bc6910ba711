package com.melsalia.models.serviceproviders;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A subcategory a provider serves and their hourly rate for it.
 */
public class Service implements Serializable {

    @SerializedName("service_id")
    @Expose
    private String serviceId;

    @SerializedName("hourly_rate")
    @Expose
    private Integer hourlyRate;

    public String getServiceId() {
        return serviceId;
    }

    public Integer getHourlyRate() {
        return hourlyRate;
    }
}
