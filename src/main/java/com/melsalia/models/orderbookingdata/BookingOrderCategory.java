/*
 * A plain holder filled through its setters rather than by Gson. Being Serializable, it can travel
 * as an intent extra, which works because the servicesdata Subcategory it holds is Serializable
 * too.
 */
package com.melsalia.models.orderbookingdata;

import com.melsalia.models.servicesdata.Subcategory;

import java.io.Serializable;

/**
 * The category picked on Home with the tapped subcategory; the booking screen's extra
 * "category".
 */
public class BookingOrderCategory implements Serializable {

    private String id;

    private String name;

    /**
     * Serialization writes the whole object graph, so the subcategory's services and their
     * questions travel with it.
     */
    private Subcategory subcategory;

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

    public Subcategory getSubcategory() {
        return subcategory;
    }

    public void setSubcategory(Subcategory subcategory) {
        this.subcategory = subcategory;
    }
}
