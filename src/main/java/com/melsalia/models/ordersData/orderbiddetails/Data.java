/*
 * Holds one order's bid details as Gson reads them from JSON: id, schedule time, address, category
 * entries, estimates, the assigned provider and a list of Details entries. Each field is bound to
 * its JSON key through @SerializedName, and the getters and setters only store and return the
 * references. Because the class is Serializable, every nested type reached from here must be
 * Serializable too, or Java serialization of the whole object fails.
 */
package com.melsalia.models.ordersData.orderbiddetails;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.melsalia.models.ordersData.Address;
import com.melsalia.models.ordersData.Category_response;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Data implements Serializable {

    @SerializedName("_id")
    @Expose
    private String _id;
    /**
     * Starts as an empty list, so a response without this key still yields a list that can be
     * iterated; an explicit JSON null replaces it with null.
     */
    @SerializedName("category_response")
    @Expose
    private List<Category_response> category_response = new ArrayList<>();
    @SerializedName("schedule_time")
    @Expose
    private String schedule_time;
    @SerializedName("address")
    @Expose
    private Address address;
    @SerializedName("unique_id")
    @Expose
    private Integer unique_id;
    /**
     * The key is spelled "esimates" and must match the server's key exactly; changing the spelling
     * here alone would leave the field null after parsing.
     */
    @SerializedName("esimates")
    @Expose
    private Esimates esimates;
    /**
     * Defaults to false when the response omits the key; as a boxed Boolean it can still become
     * null if the JSON sends null.
     */
    @SerializedName("based_on_inspection")
    @Expose
    private Boolean basedOnInspection = false;
    @SerializedName("serviceProvider")
    @Expose
    private ServiceProvider serviceProvider;


    /**
     * Same empty-list default as category_response, so a missing key gives an empty list of
     * Details rather than null.
     */
    @SerializedName("details")
    @Expose
    private List<Details> details = new ArrayList<>();

    public Boolean getBasedOnInspection() {
        return basedOnInspection;
    }

    public void setBasedOnInspection(Boolean basedOnInspection) {
        this.basedOnInspection = basedOnInspection;
    }

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getSchedule_time() {
        return schedule_time;
    }

    public void setSchedule_time(String schedule_time) {
        this.schedule_time = schedule_time;
    }

    public Address getAddress() {
        return address;
    }

    public void setAddress(Address address) {
        this.address = address;
    }

    public List<Category_response> getCategory_response() {
        return category_response;
    }

    /**
     * Stores the caller's list itself rather than a copy, so later changes to that list show
     * through getCategory_response.
     */
    public void setCategory_response(List<Category_response> category_response) {
        this.category_response = category_response;
    }

    public Integer getUnique_id() {
        return unique_id;
    }

    public void setUnique_id(Integer unique_id) {
        this.unique_id = unique_id;
    }

    public ServiceProvider getServiceProvider() {
        return serviceProvider;
    }

    public void setServiceProvider(ServiceProvider serviceProvider) {
        this.serviceProvider = serviceProvider;
    }

    public Esimates getEsimates() {
        return esimates;
    }

    public void setEsimates(Esimates esimates) {
        this.esimates = esimates;
    }

    public List<Details> getDetails() {
        return details;
    }

    public void setDetails(List<Details> details) {
        this.details = details;
    }
}
