/*
 * Gson maps an order's category: its id from "_id", its name, and a list of subcategories, each
 * holding the booked services and their answers. The list stays empty when the answer has no
 * subcategories key, so get(0) on it would then throw.
 */
package com.melsalia.models.ordersData;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The category an order was made in, with the subcategory booked.
 */
public class Category_response implements Serializable {

    @SerializedName("_id")
    @Expose
    private String _id;

    @SerializedName("name")
    @Expose
    private String name;

    @SerializedName("subcategories")
    @Expose
    private List<Subcategory> subcategories = new ArrayList<>();

    public String get_id() {
        return _id;
    }

    public String getName() {
        return name;
    }

    public List<Subcategory> getSubcategories() {
        return subcategories;
    }
}
