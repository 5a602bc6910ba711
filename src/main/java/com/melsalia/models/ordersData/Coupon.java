/*
 * Gson reads a coupon's code and amount, and the setters also let the app build one by hand.
 * amount is a boxed Double that stays null when absent, so unboxing it unchecked would throw.
 */
package com.melsalia.models.ordersData;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A promo code and its amount.
 */
public class Coupon implements Serializable {

    @SerializedName("code")
    @Expose
    private String code;

    @SerializedName("amount")
    @Expose
    private Double amount;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public Double getAmount() {
        return amount;
    }

    public void setAmount(Double amount) {
        this.amount = amount;
    }
}
