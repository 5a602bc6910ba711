/*
 * Keeps app data in static fields backed by Paper's default book, so values survive restarts. Most
 * getters load from storage only while their field is empty and then serve the cached value; save
 * methods update both field and storage. Push data and both locations are read from storage on
 * every call, with the locations falling back to fixed coordinates. ClearData wipes the book but
 * keeps the FCM token.
 */
package com.melsalia.utils;

import android.content.Context;
import android.location.Location;

import com.google.android.gms.maps.model.LatLng;
import com.melsalia.models.addressess.AddressesData;
import com.melsalia.models.ordersData.MyOrders.OrderHistory;
import com.melsalia.models.servicesdata.CategoriesData;
import com.melsalia.models.userdata.LoginData;

import io.paperdb.Paper;

import java.util.Map;

public class CommonData implements Constants {
    private static LoginData loginData = null;
    private static OrderHistory orderHistory = null;
    private static CategoriesData categoriesData = null;
    private static AddressesData addressesData = null;
    private static LatLng cLatLngOnMap;
    private static LatLng cLatLng;
    private static String FCMToken = "";
    private static Map<String, String> pushData;
    /**
     * Fallback coordinates the location getters return when nothing has been saved.
     */
    private static Double DUMMY_LAT = -1.269304;
    private static Double DUMMY_LNG = 36.808607;

    public static LoginData getLoginData() {
        // A missing entry reads as null and is not cached, so each call retries storage until data
        // is saved.
        if (loginData == null) {
            loginData = Paper.book().read("login_data", null);
        }
        return loginData;
    }

    public static void saveLoginData(LoginData data) {
        loginData = data;
        Paper.book().write("login_data", data);
    }

    public static OrderHistory getOrderHistoryData() {
        if (orderHistory == null) {
            orderHistory = Paper.book().read("order_history_data", null);
        }
        return orderHistory;
    }

    public static void saveOrderHistoryData(OrderHistory data) {
        orderHistory = data;
        Paper.book().write("order_history_data", data);
    }


    /**
     * Always reread from storage; the static field only mirrors the last value read or saved.
     */
    public static Map<String, String> getPushData() {
        pushData = Paper.book().read("push_data", null);
        return pushData;
    }

    public static void savePushData(Map<String, String> data) {
        pushData = data;
        Paper.book().write("push_data", data);
    }


    public static AddressesData getAddressesData() {
        if (addressesData == null) {
            addressesData = Paper.book().read("address_data", null);
        }
        return addressesData;
    }

    public static void saveAddressesData(AddressesData data) {
        addressesData = data;
        Paper.book().write("address_data", data);
    }

    public static CategoriesData getCategoriesData() {
        if (categoriesData == null) {
            // Read and write must use the exact same key string, or stored categories are not
            // found.
            categoriesData = Paper.book().read("categories _data", null);
        }
        return categoriesData;
    }

    public static void saveCategoriesData(CategoriesData data) {
        categoriesData = data;
        Paper.book().write("categories _data", data);
    }

    public static String getFCMToken() {
        // An empty string counts as not loaded, so an empty token triggers a storage read on each
        // call.
        if (FCMToken.isEmpty()) {
            FCMToken = Paper.book().read("fcm_token", "");
        }
        return FCMToken;
    }

    public static void updateFCMToken(String token) {
        FCMToken = token;
        Paper.book().write("fcm_token", FCMToken);
    }

    public static LatLng getMapCurrentLocation() {
        // Each coordinate is read under its own key and defaults on its own to the fallback value.
        double lat = Paper.book().read("map_current_latitude", DUMMY_LAT);
        double lng = Paper.book().read("map_current_longitude", DUMMY_LNG);
        cLatLngOnMap = new LatLng(lat, lng);
        return cLatLngOnMap;
    }

    public static void updateMapCurrentLocation(Location location) {
        // A null location leaves the saved coordinates unchanged.
        if (location != null) {
            Paper.book().write("map_current_latitude", location.getLatitude());
            Paper.book().write("map_current_longitude", location.getLongitude());
        }

    }

    public static LatLng getCurrentLocation() {
        double lat = Paper.book().read("current_latitude", DUMMY_LAT);
        double lng = Paper.book().read("current_longitude", DUMMY_LNG);
        cLatLng = new LatLng(lat, lng);
        return cLatLng;
    }

    public static void updateCurrentLocation(Location location) {
        if (location != null) {
            Paper.book().write("current_latitude", location.getLatitude());
            Paper.book().write("current_longitude", location.getLongitude());
        }
    }

    /**
     * The token is fetched before the book is destroyed and written back after Paper.init, so it
     * is the only stored value that survives; clearing the static fields stops getters returning
     * stale cached data.
     */
    public static void ClearData(Context ctx) {
        String token = getFCMToken();
        addressesData = null;
        loginData = null;
        categoriesData = null;
        orderHistory = null;
        pushData = null;
        Paper.book().destroy();
        Paper.init(ctx);
        updateFCMToken(token);
    }

    /**
     * Deletes only the stored entry; a value already cached in a static field is still returned by
     * its getter.
     */
    public static void ClearSpecificKey(String KEY) {
        Paper.book().delete(KEY);
    }
}
