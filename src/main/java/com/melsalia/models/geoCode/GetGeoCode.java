package com.melsalia.models.geoCode;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Geocoding answer: the places found, nearest or best first, and the status.
 */
public class GetGeoCode {

    @SerializedName("results")
    @Expose
    private List<Result> results = new ArrayList<>();

    @SerializedName("status")
    @Expose
    private String status;

    public List<Result> getResults() {
        return results;
    }

    public String getStatus() {
        return status;
    }
}
