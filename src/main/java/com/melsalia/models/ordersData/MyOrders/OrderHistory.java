/*
 * Gson unwraps the answer's "data" object into Data, which stays null when the key is missing.
 */
package com.melsalia.models.ordersData.MyOrders;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Answer of getMyOrders, cached through Paper.
 */
public class OrderHistory implements Serializable {

    @SerializedName("data")
    @Expose
    private Data data;

    public Data getData() {
        return data;
    }
}
