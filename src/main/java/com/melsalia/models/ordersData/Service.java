/*
 * Gson maps one service of an order: its id from "_id", its name and the answered properties. This
 * is the same shape BookingOrderService writes. The properties list starts empty, so a service
 * with no answers gives an empty list.
 */
package com.melsalia.models.ordersData;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A booked service with the questions asked and the customer's answers.
 */
public class Service implements Serializable {

    @SerializedName("_id")
    @Expose
    private String _id;

    @SerializedName("name")
    @Expose
    private String name;

    @SerializedName("properties")
    @Expose
    private List<Property> properties = new ArrayList<>();

    public String get_id() {
        return _id;
    }

    public String getName() {
        return name;
    }

    public List<Property> getProperties() {
        return properties;
    }
}
