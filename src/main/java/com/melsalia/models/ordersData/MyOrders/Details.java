/*
 * Gson model of an order's detail fields. Each field reads from the JSON key of the same name, and
 * the set mirrors BookingOrderDetails without its two dish counts. The text fields accept JSON
 * numbers as text, so "bedRooms": 3 is read as "3". Price stays 0.0 when its key is missing or
 * null, because it is a primitive double.
 */
package com.melsalia.models.ordersData.MyOrders;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Details implements Serializable {

    @Expose
    @SerializedName("bedRooms")
    private String bedRooms;
    @Expose
    @SerializedName("bathRooms")
    private String bathRooms;
    @Expose
    @SerializedName("kitchens")
    private String kitchens;
    @Expose
    @SerializedName("livingRooms")
    private String livingRooms;
    @Expose
    @SerializedName("selectedHouseSize")
    private String selectedHouseSize;
    /**
     * Gson leaves a primitive at its default on JSON null, so getPrice() cannot tell a missing
     * price from a zero one.
     */
    @Expose
    @SerializedName("price")
    private double price;
    @Expose
    @SerializedName("painting")
    private String painting;
    @Expose
    @SerializedName("gypsum")
    private String gypsum;
    @Expose
    @SerializedName("area")
    private String area;

    public String getBedRooms() {
        return bedRooms;
    }

    public void setBedRooms(String bedRooms) {
        this.bedRooms = bedRooms;
    }

    public String getBathRooms() {
        return bathRooms;
    }

    public void setBathRooms(String bathRooms) {
        this.bathRooms = bathRooms;
    }

    public String getKitchens() {
        return kitchens;
    }

    public void setKitchens(String kitchens) {
        this.kitchens = kitchens;
    }

    public String getLivingRooms() {
        return livingRooms;
    }

    public void setLivingRooms(String livingRooms) {
        this.livingRooms = livingRooms;
    }

    public String getSelectedHouseSize() {
        return selectedHouseSize;
    }

    public void setSelectedHouseSize(String selectedHouseSize) {
        this.selectedHouseSize = selectedHouseSize;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getPainting() {
        return painting;
    }

    public void setPainting(String painting) {
        this.painting = painting;
    }

    public String getGypsum() {
        return gypsum;
    }

    public void setGypsum(String gypsum) {
        this.gypsum = gypsum;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }
}
