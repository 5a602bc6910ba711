/*
 * Gathers one booking in a single Serializable object: category, sub-category, chosen services,
 * address, provider, appointment date, soonest-available flag, comments and the nested
 * BookingOrderDetails. The service list and orderDetail start as fresh empty objects,
 * appointmentDate and comments start empty, and the soonest flag starts true. Serializing it needs
 * every referenced object to be serializable as well.
 */
package com.melsalia.models.orderbookingdata;

import com.melsalia.models.addressess.Datum;

import java.io.Serializable;
import java.util.ArrayList;

public class FinalBookingData implements Serializable {

    /**
     * The fields have package access, so classes in this package can read or change them without
     * the accessors.
     */
    BookingOrderCategory bookingOrderCategory;

    BookingOrderSubCategory bookingOrderSubCategory;

    ArrayList<BookingOrderService> bookingOrderServiceArrayList = new ArrayList<>();

    /**
     * The address uses the imported addresses Datum. The provider uses the serviceproviders Datum,
     * which is why it is written with its full name.
     */
    Datum SelectedAddress;
    com.melsalia.models.serviceproviders.Datum selectedProvider;

    String appointmentDate = "";
    /**
     * isSoonestAvailable starts true, but spSelectionType starts null, so unboxing
     * getSpSelectionType() before it is set throws NullPointerException.
     */
    Boolean isSoonestAvailable = true;
    String comments = "";
    Boolean spSelectionType;
    BookingOrderDetails orderDetail = new BookingOrderDetails();



    public BookingOrderSubCategory getBookingOrderSubCategory() {
        return bookingOrderSubCategory;
    }

    public void setBookingOrderSubCategory(BookingOrderSubCategory bookingOrderSubCategory) {
        this.bookingOrderSubCategory = bookingOrderSubCategory;
    }

    /**
     * Returns the stored list itself and not a copy, so adding to it changes this booking
     * directly.
     */
    public ArrayList<BookingOrderService> getBookingOrderServiceArrayList() {
        return bookingOrderServiceArrayList;
    }

    public void setBookingOrderServiceArrayList(ArrayList<BookingOrderService> bookingOrderServiceArrayList) {
        this.bookingOrderServiceArrayList = bookingOrderServiceArrayList;
    }

    public BookingOrderCategory getBookingOrderCategory() {
        return bookingOrderCategory;
    }

    public void setBookingOrderCategory(BookingOrderCategory bookingOrderCategory) {
        this.bookingOrderCategory = bookingOrderCategory;
    }

    public Datum getSelectedAddress() {
        return SelectedAddress;
    }

    public void setSelectedAddress(Datum selectedAddress) {
        SelectedAddress = selectedAddress;
    }

    public com.melsalia.models.serviceproviders.Datum getSelectedProvider() {
        return selectedProvider;
    }

    public void setSelectedProvider(com.melsalia.models.serviceproviders.Datum selectedProvider) {
        this.selectedProvider = selectedProvider;
    }

    public String getAppointmentDate() {
        return appointmentDate;
    }

    public void setAppointmentDate(String appointmentDate) {
        this.appointmentDate = appointmentDate;
    }

    public Boolean getSoonestAvialable() {
        return isSoonestAvailable;
    }

    public void setSoonestAvialable(Boolean soonestAvialable) {
        isSoonestAvailable = soonestAvialable;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public Boolean getSpSelectionType() {
        return spSelectionType;
    }

    public void setSpSelectionType(Boolean spSelectionType) {
        this.spSelectionType = spSelectionType;
    }

    public BookingOrderDetails getOrderDetail() {
        return orderDetail;
    }

    public void setOrderDetail(BookingOrderDetails orderDetail) {
        this.orderDetail = orderDetail;
    }
}
