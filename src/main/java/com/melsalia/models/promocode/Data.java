package com.melsalia.models.promocode;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * An applied coupon: its code, the discount amount, and a type that is empty for a fixed
 * amount and names the rule otherwise (the order then holds the computed discount).
 */
public class Data {

    @SerializedName("type")
    @Expose
    private String type = "";

    @SerializedName("amount")
    @Expose
    private Double amount;

    @SerializedName("code")
    @Expose
    private String code;

    public String getType() {
        return type;
    }

    public Double getAmount() {
        return amount;
    }

    public String getCode() {
        return code;
    }
}
