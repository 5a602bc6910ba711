/*
 * Gson maps an order's subcategory, keeping its id under the JSON key "_id", and the services
 * booked in it, each with its answers. services is empty rather than null when the key is missing,
 * so it can be looped over without a check.
 */
package com.melsalia.models.ordersData;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The subcategory of an order with the services booked in it.
 */
public class Subcategory implements Serializable {

    @SerializedName("_id")
    @Expose
    private String id;

    @SerializedName("name")
    @Expose
    private String name;

    @SerializedName("services")
    @Expose
    private List<Service> services = new ArrayList<>();

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<Service> getServices() {
        return services;
    }
}
