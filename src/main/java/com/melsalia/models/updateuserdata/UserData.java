/*
 * Gson maps the saved profile, reading the id from "_id" and the picture as a ProfilePicURL
 * holding the original and thumbnail addresses. There are no setters, so after parsing the object
 * is only read. Unlike the userdata models, this class is not Serializable, so it cannot be put
 * into an intent extra as it is.
 */
package com.melsalia.models.updateuserdata;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.melsalia.models.userdata.ProfilePicURL;

/**
 * The user's profile as saved by updateCustomer. A changed phone number comes back with
 * phoneVerified false.
 */
public class UserData {

    @SerializedName("_id")
    @Expose
    private String id;

    @SerializedName("name")
    @Expose
    private String name;

    @SerializedName("countryCode")
    @Expose
    private String countryCode;

    @SerializedName("phoneNo")
    @Expose
    private String phoneNo;

    @SerializedName("email")
    @Expose
    private String email;

    @SerializedName("profilePicURL")
    @Expose
    private ProfilePicURL profilePicURL;

    /**
     * This is a boxed Boolean, null when the answer omits the key. Test it with
     * Boolean.TRUE.equals(...), because unboxing a null would throw a NullPointerException.
     */
    @SerializedName("phoneVerified")
    @Expose
    private Boolean phoneVerified;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getPhoneNo() {
        return phoneNo;
    }

    public String getEmail() {
        return email;
    }

    public ProfilePicURL getProfilePicURL() {
        return profilePicURL;
    }

    public Boolean getPhoneVerified() {
        return phoneVerified;
    }
}
