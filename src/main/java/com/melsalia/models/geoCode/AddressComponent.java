/*
 * Gson maps the keys long_name, short_name and types onto fields that have getters only. The types
 * list starts empty, so an absent key still gives a list to loop over.
 */
package com.melsalia.models.geoCode;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * A part of a place's address and the kinds it is (locality, country, ...).
 */
public class AddressComponent {

    @SerializedName("long_name")
    @Expose
    private String longName;

    @SerializedName("short_name")
    @Expose
    private String shortName;

    @SerializedName("types")
    @Expose
    private List<String> types = new ArrayList<>();

    public String getLongName() {
        return longName;
    }

    public String getShortName() {
        return shortName;
    }

    public List<String> getTypes() {
        return types;
    }
}
