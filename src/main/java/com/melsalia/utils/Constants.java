/*
 * Holds app-wide constants as implicit public static final fields of an interface: a log tag, map
 * padding values, string keys, request codes for activity results and permission prompts,
 * permission names and user-facing messages. Code reads them through the interface name or by
 * implementing it.
 */
package com.melsalia.utils;

import android.Manifest;

public interface Constants {
   String TAG = "MELSALIA";
   int SCHEDULE_TIME_FROM_NOW = 2;
   int MAP_ZOOM = 50;
   int MAP_BOUNDS_PADDING_LEFT = 30;
   int MAP_BOUNDS_PADDING_RIGHT = 30;
   int MAP_BOUNDS_PADDING_TOP = 20;
   int MAP_BOUNDS_PADDING_BOTTOM = 20;

   String PUSH_DATA = "push_data";
   String FCM_TOKEN = "fcm_token";
   String ORDER_ID = "ORDER_ID";
   String LOGIN_DATA = "login_data";
   String CATEGORIES_DATA = "categories _data";
   String ADDRESS_DATA = "address_data";
   String ORDER_HISTORY_DATA = "order_history_data";

   String CURRENT_LATITUDE = "current_latitude";
   String CURRENT_LONGITUDE = "current_longitude";
   String MAP_CURRENT_LATITUDE = "map_current_latitude";
   String MAP_CURRENT_LONGITUDE = "map_current_longitude";

   //Request Codes
   int REQUEST_CHECK_SETTINGS = 1;
   /**
    * Every request code in this block has a different value, so one screen can tell several
    * returning results or permission prompts apart; a new code must not reuse any of them.
    */
   int REQUEST_CODE_LOCATION_PERMISSIONS = 95;
   int REQUEST_CODE_STORAGE_PERMISSIONS = 97;
   int REQUEST_CODE_FOR_PAYMENT = 729;
   int GET_CLEANING_PRICING_REQUEST_CODE = 200;
   int GET_PAINTING_PRICING_REQUEST_CODE= 250;
   int GET_DISH_INSTALLATION_PRICING_REQUEST_CODE= 260;
   int GET_DISH_MAINTENANCE_PRICING_REQUEST_CODE= 270;
   int GET_ITEMS_LIST_REQUEST_CODE= 300;
   int UPDATE_PROFILE_PHONE_NUMBER_REQUEST_CODE = 932;
   int BOOK_SERVICE_REQUEST_CODE = 933;
   int PLACE_AUTOCOMPLETE_REQUEST_CODE = 90;
   int ADD_ADDRESS_REQUEST_CODE = 432;
   int SELECT_ADDRESS_FROM_MAP_REQUEST_CODE = 133;
   int CHOOSE_ADDRESS_REQUEST_CODE = 540;
   int CHOOSE_SERVICE_PROVIDER_REQUEST_CODE = 980;

    //Permissions
    String LOCATION_PERMISSION = Manifest.permission.ACCESS_FINE_LOCATION;
    /**
     * Aliases for platform permission names, so the same string is passed when requesting a
     * permission and when checking the grant.
     */
    String STORAGE_PERMISSION = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    String READ_STORAGE_PERMISSION = Manifest.permission.READ_EXTERNAL_STORAGE;
    String CAMERA_PERMISSION = Manifest.permission.CAMERA;

    //Messages
    String MSG_EXIT = "Press again to exit";
    String NO_INTERNET_ERROR = "No internet connection. Please try again later.";

}
