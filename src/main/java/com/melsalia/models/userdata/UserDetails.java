/*
 * Holds a user's profile as Gson reads it from JSON: contact details, a one-time code,
 * verification flags, credits, referral data, linked login ids and the default address. Every
 * field except facebookId carries @SerializedName and @Expose, and the getters and setters only
 * store and return the references. Since the class is Serializable, ProfilePicURL and Datum must
 * be Serializable as well for Java serialization to succeed.
 */
package com.melsalia.models.userdata;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.melsalia.models.addressess.Datum;

import java.io.Serializable;

public class UserDetails implements Serializable {
    @SerializedName("_id")
    @Expose
    private String id;
    @SerializedName("countryCode")
    @Expose
    private String countryCode;
    @SerializedName("email")
    @Expose
    private String email;
    @SerializedName("phoneNo")
    @Expose
    private String phoneNo;
    /**
     * Bound to the key "OTPCode"; the lowercase o in the field name only affects the Java side.
     */
    @SerializedName("OTPCode")
    @Expose
    private String oTPCode;
    @SerializedName("newNumber")
    @Expose
    private String newNumber;
    @SerializedName("profilePicURL")
    @Expose
    private ProfilePicURL profilePicURL;
    /**
     * Bound to "my_credits"; boxed, so it is null when the key is absent.
     */
    @SerializedName("my_credits")
    @Expose
    private Integer myCredits;
    @SerializedName("referalBonus")
    @Expose
    private Integer referalBonus;
    /**
     * Typed as Object, so Gson fills it with whatever JSON shape arrives, such as a String, a
     * Double, a map or null; callers must check the type before casting. googleId below works the
     * same way.
     */
    @SerializedName("defaultCardId")
    @Expose
    private Object defaultCardId;
    /**
     * Gson parses this key as a whole address object into Datum, so the response must hold an
     * object here rather than a plain id string.
     */
    @SerializedName("defaultAddressId")
    @Expose
    private Datum defaultAddressId;
    /**
     * phoneVerified and emailVerified are boxed, so null means the response left the flag out,
     * which differs from false.
     */
    @SerializedName("phoneVerified")
    @Expose
    private Boolean phoneVerified;

    /**
     * Defaults to false and keeps that value when the response omits the key.
     */
    @SerializedName("not_latest_app_version")
    @Expose
    private Boolean not_latest_app_version = false;

    @SerializedName("emailVerified")
    @Expose
    private Boolean emailVerified;
    @SerializedName("language")
    @Expose
    private String language;
    @SerializedName("firstTimeLogin")
    @Expose
    private Boolean firstTimeLogin;
    @SerializedName("googleId")
    @Expose
    private Object googleId;
    @SerializedName("name")
    @Expose
    private String name;

    @SerializedName("referral_code")
    @Expose
    private String referral_code;

    private String facebookId;

    public Boolean getNot_latest_app_version() {
        return not_latest_app_version;
    }

    public void setNot_latest_app_version(Boolean not_latest_app_version) {
        this.not_latest_app_version = not_latest_app_version;
    }

    public String getFacebookId() {
        return facebookId;
    }

    public void setFacebookId(String facebookId) {
        this.facebookId = facebookId;
    }

    public void setDefaultAddressId(Datum defaultAddressId) {
        this.defaultAddressId = defaultAddressId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhoneNo() {
        return phoneNo;
    }

    public void setPhoneNo(String phoneNo) {
        this.phoneNo = phoneNo;
    }

    public String getOTPCode() {
        return oTPCode;
    }

    public void setOTPCode(String oTPCode) {
        this.oTPCode = oTPCode;
    }

    public String getNewNumber() {
        return newNumber;
    }

    public void setNewNumber(String newNumber) {
        this.newNumber = newNumber;
    }

    public ProfilePicURL getProfilePicURL() {
        return profilePicURL;
    }

    public void setProfilePicURL(ProfilePicURL profilePicURL) {
        this.profilePicURL = profilePicURL;
    }

    public Integer getMyCredits() {
        return myCredits;
    }

    public void setMyCredits(Integer myCredits) {
        this.myCredits = myCredits;
    }

    public Object getDefaultCardId() {
        return defaultCardId;
    }

    public void setDefaultCardId(Object defaultCardId) {
        this.defaultCardId = defaultCardId;
    }

    public Datum getDefaultAddressId() {
        return defaultAddressId;
    }

    public Boolean getPhoneVerified() {
        return phoneVerified;
    }

    public void setPhoneVerified(Boolean phoneVerified) {
        this.phoneVerified = phoneVerified;
    }

    public Boolean getEmailVerified() {
        return emailVerified;
    }

    public void setEmailVerified(Boolean emailVerified) {
        this.emailVerified = emailVerified;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public Boolean getFirstTimeLogin() {
        return firstTimeLogin;
    }

    public void setFirstTimeLogin(Boolean firstTimeLogin) {
        this.firstTimeLogin = firstTimeLogin;
    }

    public Object getGoogleId() {
        return googleId;
    }

    public void setGoogleId(Object googleId) {
        this.googleId = googleId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getReferral_code() {
        return referral_code;
    }

    public void setReferral_code(String referral_code) {
        this.referral_code = referral_code;
    }

    public Integer getReferalBonus() {
        return referalBonus;
    }

    public void setReferalBonus(Integer referalBonus) {
        this.referalBonus = referalBonus;
    }
}
