/*
 * Serializable set of booking choices: room counts, house size, painting, gypsum, area, dish
 * installation and maintenance counts, and a price. FinalBookingData holds one of these as its
 * orderDetail and creates it empty. Every field except price is a String, so counts travel as text
 * and callers do any parsing.
 */
package com.melsalia.models.orderbookingdata;

import java.io.Serializable;

public class BookingOrderDetails implements Serializable {

    private String bedRooms;
    private String bathRooms;
    private String kitchens;
    private String livingRooms;

    /**
     * Same name as the "selectedHouseSize" key in the MyOrders Details model, which mirrors these
     * fields.
     */
    private String selectedHouseSize;

    /**
     * Price is a primitive double, so it is never null; until setPrice is called it reads 0.0,
     * which looks the same as a real zero price.
     */
    private double price;
    private String painting;
    private String gypsum;
    private String area;


    /**
     * These two dish counts have no match in the MyOrders Details model, whose fields stop at
     * area.
     */
    private String numberOfDishInstallation;
    private String numberOfDishMaintenance;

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

    public String getNumberOfDishInstallation() {
        return numberOfDishInstallation;
    }

    public void setNumberOfDishInstallation(String numberOfDishInstallation) {
        this.numberOfDishInstallation = numberOfDishInstallation;
    }

    public String getNumberOfDishMaintenance() {
        return numberOfDishMaintenance;
    }

    public void setNumberOfDishMaintenance(String numberOfDishMaintenance) {
        this.numberOfDishMaintenance = numberOfDishMaintenance;
    }
}
