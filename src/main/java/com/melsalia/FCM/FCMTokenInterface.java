/*
 * Callback pair through which a push token request reports success or failure.
 */
package com.melsalia.FCM;

public interface FCMTokenInterface {
    void onTokenReceived(String token);

    void onFailure();
}
