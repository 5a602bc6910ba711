/*
 * Receives a push's key and value data while a screen is showing.
 */
package com.melsalia.FCM;

import java.util.Map;

public interface OnPushReceived {
    void onPush(Map<String, String> data);
}
