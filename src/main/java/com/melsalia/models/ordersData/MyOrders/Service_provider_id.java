/*
 * Gson reads only the provider's "_id" and "name". Any other keys sent for the provider are
 * ignored, and absent keys leave the fields null.
 */
package com.melsalia.models.ordersData.MyOrders;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The provider assigned to an order.
 */
public class Service_provider_id implements Serializable {

    @SerializedName("_id")
    @Expose
    private String _id;

    @SerializedName("name")
    @Expose
    private String name;

    public String get_id() {
        return _id;
    }

    public String getName() {
        return name;
    }
}
