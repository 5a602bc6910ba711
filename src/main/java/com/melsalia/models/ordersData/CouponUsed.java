/*
 * Gson reads "discount" and the nested "coupon" object, and the setters allow building one
 * locally. Both fields stay null when the order carries no such keys, so check them before use.
 */
package com.melsalia.models.ordersData;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The coupon applied to an order and the discount it gave.
 */
public class CouponUsed implements Serializable {

    @SerializedName("discount")
    @Expose
    private Double discount;

    @SerializedName("coupon")
    @Expose
    private Coupon coupon;

    public Double getDiscount() {
        return discount;
    }

    public void setDiscount(Double discount) {
        this.discount = discount;
    }

    public Coupon getCoupon() {
        return coupon;
    }

    public void setCoupon(Coupon coupon) {
        this.coupon = coupon;
    }
}
