/*
 * Holds referral settings read by Gson from JSON and lets them pass between Android components as
 * a Parcelable. writeToParcel writes the six fields in a fixed order, the Parcel constructor reads
 * them back in that same order, and CREATOR is the entry point Android uses to rebuild instances.
 */
package com.melsalia.models.refferaldetails;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Data implements Parcelable {

    @SerializedName("_id")
    @Expose
    private String id;
    @SerializedName("refferredToValue")
    @Expose
    private Integer refferredToValue;
    @SerializedName("referrerValue")
    @Expose
    private Integer referrerValue;
    @SerializedName("referralType")
    @Expose
    private Integer referralType;

    /**
     * The JSON key is spelled "referalBonus" while the field is referralBonus; the key must stay
     * as the server sends it.
     */
    @SerializedName("referalBonus")
    @Expose
    private Integer referralBonus;

    /**
     * Receives the "__v" key from the response; it travels through the Parcel like every other
     * field.
     */
    @SerializedName("__v")
    @Expose
    private Integer v;

    /**
     * Android looks up this static field to unmarshal Data; newArray lets it build typed arrays of
     * parcelled items.
     */
    public static final Parcelable.Creator<Data> CREATOR = new Parcelable.Creator<Data>() {
        @Override
        public Data createFromParcel(Parcel in) {
            return new Data(in);
        }

        @Override
        public Data[] newArray(int size) {
            return new Data[size];
        }
    };

    /**
     * No-arg constructor for building an instance without a Parcel, for example when Gson creates
     * one before filling its fields.
     */
    public Data() {
    }

    public Integer getReferralBonus() {
        return referralBonus;
    }

    public void setReferralBonus(Integer referralBonus) {
        this.referralBonus = referralBonus;
    }

    /**
     * Reads fields in the same order writeToParcel writes them: id, refferredToValue,
     * referrerValue, referralType, referralBonus, v. Adding a field means inserting it at the same
     * position in both methods, or every later field is read from the wrong slot.
     */
    protected Data(Parcel in) {
        id = (String) in.readValue(String.class.getClassLoader());
        refferredToValue = (Integer) in.readValue(Integer.class.getClassLoader());
        referrerValue = (Integer) in.readValue(Integer.class.getClassLoader());
        referralType = (Integer) in.readValue(Integer.class.getClassLoader());
        referralBonus = (Integer) in.readValue(Integer.class.getClassLoader());
        v = (Integer) in.readValue(Integer.class.getClassLoader());
    }


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Integer getRefferredToValue() {
        return refferredToValue;
    }

    public void setRefferredToValue(Integer refferredToValue) {
        this.refferredToValue = refferredToValue;
    }

    public Integer getReferrerValue() {
        return referrerValue;
    }

    public void setReferrerValue(Integer referrerValue) {
        this.referrerValue = referrerValue;
    }

    public Integer getReferralType() {
        return referralType;
    }

    public void setReferralType(Integer referralType) {
        this.referralType = referralType;
    }

    public Integer getV() {
        return v;
    }

    public void setV(Integer v) {
        this.v = v;
    }

    @Override
    public int describeContents() {
        // Zero because no file descriptors are written into the Parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue tags each value with its type, null included, which lets readValue in the
        // constructor give back null for fields that were never set.
        dest.writeValue(id);
        dest.writeValue(refferredToValue);
        dest.writeValue(referrerValue);
        dest.writeValue(referralType);
        dest.writeValue(referralBonus);
        dest.writeValue(v);
    }
}
