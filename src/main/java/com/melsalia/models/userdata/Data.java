package com.melsalia.models.userdata;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Session part of the login answer. pendingRequests holds the push data maps the server still
 * has for this user; Gson makes each a map whose toString is "{key=value, ...}".
 */
public class Data implements Serializable {

    @SerializedName("accessToken")
    @Expose
    private String accessToken;

    @SerializedName("userDetails")
    @Expose
    private UserDetails userDetails;

    @SerializedName("pendingRequests")
    @Expose
    private List<Object> pendingRequests = new ArrayList<>();

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public UserDetails getUserDetails() {
        return userDetails;
    }

    public List<Object> getPendingRequests() {
        return pendingRequests;
    }
}
