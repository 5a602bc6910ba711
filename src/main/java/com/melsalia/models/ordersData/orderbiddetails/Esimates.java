/*
 * Gson fills each field from the key of the same name. Hours and amount are strings, so arithmetic
 * on them needs parsing, e.g. Double.parseDouble("2.5"), which throws NumberFormatException on
 * text that is not a number. distance is already a Double and stays null when absent.
 */
package com.melsalia.models.ordersData.orderbiddetails;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A provider's bid on an order: hours, amount, notes and the provider's distance in km.
 */
public class Esimates implements Serializable {

    @SerializedName("estimate_hours")
    @Expose
    private String estimate_hours;

    @SerializedName("estimate_amount")
    @Expose
    private String estimate_amount;

    @SerializedName("notes")
    @Expose
    private String notes;

    @SerializedName("distance")
    @Expose
    private Double distance;

    public String getEstimate_hours() {
        return estimate_hours;
    }

    public String getEstimate_amount() {
        return estimate_amount;
    }

    public String getNotes() {
        return notes;
    }

    public Double getDistance() {
        return distance;
    }
}
