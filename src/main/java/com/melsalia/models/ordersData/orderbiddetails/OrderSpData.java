package com.melsalia.models.ordersData.orderbiddetails;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Answer of getOrderSPDetails: an order with one provider's bid.
 */
public class OrderSpData implements Serializable {

    @SerializedName("data")
    @Expose
    private Data data;

    public Data getData() {
        return data;
    }
}
