/*
 * String keys for geocoding requests and results: the query parameter names latlng and key, the
 * address component types used by the Google Geocoding API, and the place_id field name.
 */
package com.melsalia.constants;

public interface ApiKeyConstant {

    public static final String LATLNG = "latlng";
    public static final String KEY = "key";

    //Local
    public static final String STREET_NUMBER = "street_number";
    public static final String ROUTE = "route";
    public static final String LOCALITY = "locality";

    //Administrative
    public static final String ADMINISTRATIVE_AREA_LEVEL_1 = "administrative_area_level_1";

    public static final String COUNTRY = "country";
    public static final String POSTAL_CODE = "postal_code";
    public static final String PLACE_ID = "place_id";

}
