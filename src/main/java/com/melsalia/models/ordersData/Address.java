/*
 * Gson reads "location" as text and "locationLongLat" as numbers. Index 0 of that list is the
 * longitude and index 1 the latitude, the reverse of Location's getLat/getLng order. An answer
 * without the key leaves the list empty, so check its size before indexing.
 */
package com.melsalia.models.ordersData;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * An order's address: its text and the point as [longitude, latitude].
 */
public class Address implements Serializable {

    @SerializedName("location")
    @Expose
    private String location;

    @SerializedName("locationLongLat")
    @Expose
    private List<Double> locationLongLat = new ArrayList<>();

    public String getLocation() {
        return location;
    }

    public List<Double> getLocationLongLat() {
        return locationLongLat;
    }
}
