package com.melsalia.models.servicesdata;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A subcategory: its photo, the pricing screen that fits it (cleaning, painting,
 * dish_installation, dish_maintenance, items, or none) and the services the customer answers questions for.
 */
public class Subcategory implements Serializable {

    @SerializedName("_id")
    @Expose
    private String id;

    @SerializedName("name")
    @Expose
    private String name;

    @SerializedName("photo")
    @Expose
    private String photo;

    @SerializedName("pricing")
    @Expose
    private String pricing;

    @SerializedName("services")
    @Expose
    private List<Service> services = new ArrayList<>();

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPhoto() {
        return photo;
    }

    public String getPricing() {
        return pricing;
    }

    public List<Service> getServices() {
        return services;
    }
}
