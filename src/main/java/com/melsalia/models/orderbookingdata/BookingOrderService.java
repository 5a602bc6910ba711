package com.melsalia.models.orderbookingdata;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.melsalia.models.ordersData.Property;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A booked service with the customer's answers; Gson writes it in the shape of an
 * order's services ({_id, name, properties: [{name, response}]}).
 */
public class BookingOrderService implements Serializable {

    @SerializedName("_id")
    @Expose
    private String id;

    @SerializedName("name")
    @Expose
    private String name;

    @SerializedName("properties")
    @Expose
    private List<Property> properties = new ArrayList<>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<Property> getProperties() {
        return properties;
    }

    public void setProperties(List<Property> properties) {
        this.properties = properties;
    }
}
