/*
 * Gson model that splits orders into the "past" and "upcoming" JSON arrays. Both lists start
 * empty, so a missing key leaves an empty list. An explicit JSON null replaces the list with null.
 */
package com.melsalia.models.ordersData.MyOrders;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Data implements Serializable {
    @Expose
    @SerializedName("past")
    private List<Order> past = new ArrayList<Order>();
    @Expose
    @SerializedName("upcoming")
    private List<Order> upcoming = new ArrayList<Order>();

    public List<Order> getPast() {
        return past;
    }

    public void setPast(List<Order> past) {
        this.past = past;
    }

    public List<Order> getUpcoming() {
        return upcoming;
    }

    public void setUpcoming(List<Order> upcoming) {
        this.upcoming = upcoming;
    }
}
