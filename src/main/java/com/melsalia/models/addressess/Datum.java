/*
 * Gson maps the keys _id, address, locationLat and locationLong onto these fields, which have
 * getters only. The coordinates are boxed Double, so a missing key leaves them null, and unboxing
 * them into double would throw.
 */
package com.melsalia.models.addressess;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One saved address of the user: its text and coordinates.
 */
public class Datum implements Serializable {

    @SerializedName("_id")
    @Expose
    private String id;

    @SerializedName("address")
    @Expose
    private String address;

    @SerializedName("locationLat")
    @Expose
    private Double locationLat;

    @SerializedName("locationLong")
    @Expose
    private Double locationLong;

    public String getId() {
        return id;
    }

    public String getAddress() {
        return address;
    }

    public Double getLocationLat() {
        return locationLat;
    }

    public Double getLocationLong() {
        return locationLong;
    }
}
