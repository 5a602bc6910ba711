/*
 * Gson reads and writes the id under the key "_id" and the name under "name". The setters let the
 * caller fill it, and Serializable lets it ride in an intent or bundle.
 */
package com.melsalia.models.orderbookingdata;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The subcategory being booked.
 */
public class BookingOrderSubCategory implements Serializable {

    @SerializedName("_id")
    @Expose
    private String id;

    @SerializedName("name")
    @Expose
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
