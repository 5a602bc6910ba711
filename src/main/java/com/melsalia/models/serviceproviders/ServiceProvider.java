/*
 * Gson maps a provider offered for a subcategory: its id from "_id", its name, picture addresses,
 * rating and services, where each Service carries a service_id and an hourly rate. To find the
 * rate for a subcategory, search services for the entry whose getServiceId equals that
 * subcategory's id. The list is empty, not null, when the key is absent.
 */
package com.melsalia.models.serviceproviders;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.melsalia.models.userdata.ProfilePicURL;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A provider offering a subcategory, with the rates of their services.
 */
public class ServiceProvider implements Serializable {

    @SerializedName("_id")
    @Expose
    private String id;

    @SerializedName("name")
    @Expose
    private String name;

    @SerializedName("profilePicURL")
    @Expose
    private ProfilePicURL profilePicURL;

    @SerializedName("rating")
    @Expose
    private Double rating;

    @SerializedName("services")
    @Expose
    private List<Service> services = new ArrayList<>();

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public ProfilePicURL getProfilePicURL() {
        return profilePicURL;
    }

    public Double getRating() {
        return rating;
    }

    public List<Service> getServices() {
        return services;
    }
}
