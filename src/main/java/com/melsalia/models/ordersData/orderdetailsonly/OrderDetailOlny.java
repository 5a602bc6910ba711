/*
 * Gson reads the answer's "data" key into the field orderData, so the Java name differs from the
 * JSON key. The Order stays null if the answer has no data.
 */
package com.melsalia.models.ordersData.orderdetailsonly;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.melsalia.models.ordersData.MyOrders.Order;

import java.io.Serializable;

/**
 * Answer of getOnlyOrderDetails: one order.
 */
public class OrderDetailOlny implements Serializable {

    @SerializedName("data")
    @Expose
    private Order orderData;

    public Order getOrderData() {
        return orderData;
    }
}
