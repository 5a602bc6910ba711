/*
 * Gson unwraps the answer's "data" object into this package's Data, which is null when the answer
 * has no data key.
 */
package com.melsalia.models.updateuserdata;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Answer of updateCustomer.
 */
public class UpdatedProfile {

    @SerializedName("data")
    @Expose
    private Data data;

    public Data getData() {
        return data;
    }
}
