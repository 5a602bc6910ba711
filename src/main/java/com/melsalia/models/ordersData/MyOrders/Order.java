/*
 * Gson model of one order: ids, flags, prices, times, status, provider, address, category
 * responses, detail entries and an optional coupon. Most values are stored as they arrive in the
 * JSON. The exception is the status, which stays a String and becomes an OrderStatus only when
 * read through getOrder_status. customerPaid and sp_rating start false and the two lists start
 * empty, while the other Boolean and Double fields are null until the JSON supplies them.
 */
package com.melsalia.models.ordersData.MyOrders;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.melsalia.models.OrderStatus;
import com.melsalia.models.ordersData.Address;
import com.melsalia.models.ordersData.Category_response;
import com.melsalia.models.ordersData.CouponUsed;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Order implements Serializable {
    @Expose
    @SerializedName("_id")
    private String _id;
    /**
     * The default false survives only when the key is missing; "customer_paid": null sets it to
     * null, because the field is boxed.
     */
    @Expose
    @SerializedName("customer_paid")
    private Boolean customerPaid = false;
    /**
     * completed, started and is_deleted have no default, so they are null when absent and must not
     * be unboxed unchecked.
     */
    @Expose
    @SerializedName("completed")
    private Boolean completed;
    @Expose
    @SerializedName("started")
    private Boolean started;
    @Expose
    @SerializedName("is_deleted")
    private Boolean is_deleted;
    /**
     * The actual price is numeric but the estimate is kept as text, so the two cannot be compared
     * without parsing the estimate.
     */
    @Expose
    @SerializedName("actual_price")
    private Double actual_price;
    @Expose
    @SerializedName("estimate_price")
    private String estimate_price;

    @Expose
    @SerializedName("actual_time")
    private String actual_time;
    @Expose
    @SerializedName("estimate_time")
    private String estimate_time;
    /**
     * Kept as the raw server string; see getOrder_status for the typed view.
     */
    @Expose
    @SerializedName("order_status")
    private String order_status;
    @Expose
    @SerializedName("based_on_inspection")
    private Boolean based_on_inspection;
    @Expose
    @SerializedName("service_provider_id")
    private Service_provider_id service_provider_id;
    @Expose
    @SerializedName("instructions")
    private String instructions;
    @Expose
    @SerializedName("schedule_time")
    private String schedule_time;
    @Expose
    @SerializedName("address")
    private Address address;
    @Expose
    @SerializedName("category_response")
    private List<Category_response> category_response = new ArrayList<>();
    /**
     * Null when the JSON has no additional_cost, unlike the lists, which default to empty.
     */
    @Expose
    @SerializedName("additional_cost")
    private Double additionalCost;
    /**
     * Details entries use the orderbiddetails Details type, not the MyOrders Details class in this
     * package, so the two shapes can drift apart.
     */
    @Expose
    @SerializedName("details")
    private List<com.melsalia.models.ordersData.orderbiddetails.Details> details = new ArrayList<>();
    /**
     * Starts false, so a missing key reads as not rated.
     */
    @Expose
    @SerializedName("sp_rating")
    private Boolean sp_rating = false;


    @Expose
    @SerializedName("couponUsed")
    private CouponUsed couponUsed;

    public CouponUsed getCouponUsed() {
        return couponUsed;
    }

    public void setCouponUsed(CouponUsed couponUsed) {
        this.couponUsed = couponUsed;
    }

    public Boolean getCustomerPaid() {
        return customerPaid;
    }

    public void setCustomerPaid(Boolean customerPaid) {
        this.customerPaid = customerPaid;
    }

    public Boolean getSp_rating() {
        return sp_rating;
    }

    public void setSp_rating(Boolean sp_rating) {
        this.sp_rating = sp_rating;
    }

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public Boolean getCompleted() {
        return completed;
    }

    public void setCompleted(Boolean completed) {
        this.completed = completed;
    }

    public Boolean getStarted() {
        return started;
    }

    public void setStarted(Boolean started) {
        this.started = started;
    }

    public Boolean getIs_deleted() {
        return is_deleted;
    }

    public void setIs_deleted(Boolean is_deleted) {
        this.is_deleted = is_deleted;
    }

    public Double getActual_price() {
        return actual_price;
    }

    public void setActual_price(Double actual_price) {
        this.actual_price = actual_price;
    }

    public String getEstimate_price() {
        return estimate_price;
    }

    public void setEstimate_price(String estimate_price) {
        this.estimate_price = estimate_price;
    }

    public String getActual_time() {
        return actual_time;
    }

    public void setActual_time(String actual_time) {
        this.actual_time = actual_time;
    }

    public String getEstimate_time() {
        return estimate_time;
    }

    public void setEstimate_time(String estimate_time) {
        this.estimate_time = estimate_time;
    }

    /**
     * Converts the stored string through OrderStatus.fromString on every call, so changing the
     * string with setOrder_status changes the next result.
     */
    public OrderStatus getOrder_status() {
        return OrderStatus.fromString(order_status);
    }

    /**
     * Takes the raw string, while the getter returns an OrderStatus, so the getter and setter
     * types differ.
     */
    public void setOrder_status(String order_status) {
        this.order_status = order_status;
    }

    public Boolean getBased_on_inspection() {
        return based_on_inspection;
    }

    public void setBased_on_inspection(Boolean based_on_inspection) {
        this.based_on_inspection = based_on_inspection;
    }

    public Service_provider_id getService_provider_id() {
        return service_provider_id;
    }

    public void setService_provider_id(Service_provider_id service_provider_id) {
        this.service_provider_id = service_provider_id;
    }

    public String getInstructions() {
        return instructions;
    }

    public void setInstructions(String instructions) {
        this.instructions = instructions;
    }

    public String getSchedule_time() {
        return schedule_time;
    }

    public void setSchedule_time(String schedule_time) {
        this.schedule_time = schedule_time;
    }

    public Address getAddress() {
        return address;
    }

    public void setAddress(Address address) {
        this.address = address;
    }

    public List<Category_response> getCategory_response() {
        return category_response;
    }

    public void setCategory_response(List<Category_response> category_response) {
        this.category_response = category_response;
    }

    public Double getAdditionalCost() {
        return additionalCost;
    }

    public void setAdditionalCost(Double additionalCost) {
        this.additionalCost = additionalCost;
    }

    public List<com.melsalia.models.ordersData.orderbiddetails.Details> getDetails() {
        return details;
    }

    public void setDetails(List<com.melsalia.models.ordersData.orderbiddetails.Details> details) {
        this.details = details;
    }
}
