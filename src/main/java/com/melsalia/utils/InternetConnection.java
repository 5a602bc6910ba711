/*
 * Reports whether the device has a connected active network, through one shared instance made on
 * first use; callers get it from getInstance and pass a Context to isConnected.
 */
package com.melsalia.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class InternetConnection {
    private static InternetConnection internetConnection;

    public static InternetConnection getInstance() {
        if (internetConnection == null) {
            internetConnection = new InternetConnection();
        }

        return internetConnection;
    }

    /**
     * True when the device has a network connection up.
     */
    public boolean isConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service counts as offline.
        if (connectivityManager == null) {
            return false;
        }
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // No active network gives null, also treated as offline.
        return networkInfo != null && networkInfo.isConnected();
    }
}
