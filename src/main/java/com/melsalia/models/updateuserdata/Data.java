/*
 * Wraps the result of a user data update: a flag telling whether a phone number update was
 * requested, and the user data, both read by Gson from their JSON keys.
 */
package com.melsalia.models.updateuserdata;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Data {

    /**
     * Boxed Boolean, so it is null when the key is absent and unboxing it directly would throw.
     */
    @SerializedName("phoneNoUpdateRequest")
    @Expose
    private Boolean phoneNoUpdateRequest;
    @SerializedName("userData")
    @Expose
    private UserData userData;

    public Boolean getPhoneNoUpdateRequest() {
        return phoneNoUpdateRequest;
    }

    public void setPhoneNoUpdateRequest(Boolean phoneNoUpdateRequest) {
        this.phoneNoUpdateRequest = phoneNoUpdateRequest;
    }

    public UserData getUserData() {
        return userData;
    }

    public void setUserData(UserData userData) {
        this.userData = userData;
    }

}
