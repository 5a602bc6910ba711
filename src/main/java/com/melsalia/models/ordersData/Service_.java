/*
 * Gson model of one service entry with its own _id, the referenced service_id and an hourly_rate.
 * hourly_rate is a boxed Integer, so it is null when the key is missing. A fractional JSON number
 * such as 12.5 fails Gson's integer parsing.
 */
package com.melsalia.models.ordersData;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Service_ implements Serializable {
    @Expose
    @SerializedName("_id")
    private String _id;
    @Expose
    @SerializedName("hourly_rate")
    private Integer hourly_rate;
    @Expose
    @SerializedName("service_id")
    private String service_id;

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public Integer getHourly_rate() {
        return hourly_rate;
    }

    public void setHourly_rate(Integer hourly_rate) {
        this.hourly_rate = hourly_rate;
    }

    public String getService_id() {
        return service_id;
    }

    public void setService_id(String service_id) {
        this.service_id = service_id;
    }
}
