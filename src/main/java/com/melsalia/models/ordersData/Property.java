/*
 * One answered question, read and written by Gson as {name, response}. BookingOrderService builds
 * lists of these with the setters, and Service reads them back from an order. Either string may be
 * null.
 */
package com.melsalia.models.ordersData;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A question (name) and the customer's answer (response).
 */
public class Property implements Serializable {

    @SerializedName("name")
    @Expose
    private String name;

    @SerializedName("response")
    @Expose
    private String response;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getResponse() {
        return response;
    }

    public void setResponse(String response) {
        this.response = response;
    }
}
