/*
 * Gson maps one entry of the geocoder's results array onto this class, turning the snake_case keys
 * into the fields below. The two lists start empty, so a result without address_components or
 * types yields an empty list rather than null. The address, geometry and place id stay null when
 * their keys are absent.
 */
package com.melsalia.models.geoCode;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * A place found by the geocoder.
 */
public class Result {

    @SerializedName("address_components")
    @Expose
    private List<AddressComponent> addressComponents = new ArrayList<>();

    @SerializedName("formatted_address")
    @Expose
    private String formattedAddress;

    @SerializedName("geometry")
    @Expose
    private Geometry geometry;

    @SerializedName("place_id")
    @Expose
    private String placeId;

    /**
     * Each entry is a plain string as sent in the answer; this class never checks or limits them.
     */
    @SerializedName("types")
    @Expose
    private List<String> types = new ArrayList<>();

    public List<AddressComponent> getAddressComponents() {
        return addressComponents;
    }

    public String getFormattedAddress() {
        return formattedAddress;
    }

    public Geometry getGeometry() {
        return geometry;
    }

    public String getPlaceId() {
        return placeId;
    }

    public List<String> getTypes() {
        return types;
    }
}
