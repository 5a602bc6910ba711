/*
 * Gson unwraps the answer's "data" object into this package's coupon Data; it is null when absent.
 */
package com.melsalia.models.promocode;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Answer of applyCoupon.
 */
public class PromoCodeData {

    @SerializedName("data")
    @Expose
    private Data data;

    public Data getData() {
        return data;
    }
}
