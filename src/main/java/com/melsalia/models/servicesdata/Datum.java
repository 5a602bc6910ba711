/*
 * Gson maps one category of the catalogue: its id from "_id", its name, and subcategories, each
 * with its photo, pricing screen and services. The subcategory list is empty rather than null when
 * the key is absent, so it can be looped over without a null check.
 */
package com.melsalia.models.servicesdata;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A service category and its subcategories.
 */
public class Datum implements Serializable {

    @SerializedName("_id")
    @Expose
    private String id;

    @SerializedName("name")
    @Expose
    private String name;

    @SerializedName("subcategories")
    @Expose
    private List<Subcategory> subcategories = new ArrayList<>();

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<Subcategory> getSubcategories() {
        return subcategories;
    }
}
