/*
 * Carries one entry of an order's bid details: counts of bedrooms, bathrooms, kitchens and living
 * rooms, house size, painting, gypsum and area as strings, plus a numeric price, each bound to its
 * JSON key by Gson.
 */
package com.melsalia.models.ordersData.orderbiddetails;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Details implements Serializable {
    /**
     * Room counts arrive as strings, so any arithmetic on them needs parsing first, and a missing
     * key leaves the field null.
     */
    @SerializedName("bedRooms")
    @Expose
    private String bedRooms;
    @SerializedName("bathRooms")
    @Expose
    private String bathRooms;
    @SerializedName("kitchens")
    @Expose
    private String kitchens;
    @SerializedName("livingRooms")
    @Expose
    private String livingRooms;
    @SerializedName("selectedHouseSize")
    @Expose
    private String selectedHouseSize;
    /**
     * Primitive double: a missing or null price in the JSON leaves 0.0, which cannot be told apart
     * from a real zero price.
     */
    @SerializedName("price")
    @Expose
    private double price;

    /**
     * painting, gypsum and area are stored exactly as the server sends them, with no checks in
     * this class.
     */
    @SerializedName("painting")
    @Expose
    private String painting;

    @SerializedName("gypsum")
    @Expose
    private String gypsum;

    @SerializedName("area")
    @Expose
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
