/*
 * Gson maps the bidding provider: its id from "_id", its name, the profile picture addresses, its
 * rating and a services list whose element type is Service_. rating is a boxed Double that stays
 * null when the answer has none, and services starts empty. serviceproviders.ServiceProvider reads
 * the same keys but names its accessor getId rather than get_id, and its services hold a different
 * element type.
 */
package com.melsalia.models.ordersData.orderbiddetails;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.melsalia.models.ordersData.Service_;
import com.melsalia.models.userdata.ProfilePicURL;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The provider who bid on an order, with the rates of the services they offer.
 */
public class ServiceProvider implements Serializable {

    @SerializedName("_id")
    @Expose
    private String _id;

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
    private List<Service_> services = new ArrayList<>();

    public String get_id() {
        return _id;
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

    public List<Service_> getServices() {
        return services;
    }
}
