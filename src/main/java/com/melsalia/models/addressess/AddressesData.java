/*
 * Gson fills the list from the JSON key data. The list starts empty, so getData returns an empty
 * list rather than null when the key is absent.
 */
package com.melsalia.models.addressess;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The user's saved addresses, cached through Paper.
 */
public class AddressesData implements Serializable {

    @SerializedName("data")
    @Expose
    private List<Datum> data = new ArrayList<>();

    public List<Datum> getData() {
        return data;
    }
}
