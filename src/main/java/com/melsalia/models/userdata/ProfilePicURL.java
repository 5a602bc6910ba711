/*
 * Gson reads the "original" and "thumbnail" addresses. It is Serializable so that the Serializable
 * provider models holding it can be serialized. Either string is null when its key is absent.
 */
package com.melsalia.models.userdata;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Addresses of the profile picture, full size and thumbnail.
 */
public class ProfilePicURL implements Serializable {

    @SerializedName("original")
    @Expose
    private String original;

    @SerializedName("thumbnail")
    @Expose
    private String thumbnail;

    public String getOriginal() {
        return original;
    }

    public String getThumbnail() {
        return thumbnail;
    }
}
