/*
 * Gson unwraps the answer's "data" object into this package's Data, which stays null when the key
 * is missing.
 */
package com.melsalia.models.refferaldetails;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Answer of cpReferalDetails.
 */
public class RefferalDetails {

    @SerializedName("data")
    @Expose
    private Data data;

    public Data getData() {
        return data;
    }
}
