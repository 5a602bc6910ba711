package com.melsalia.FCM;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.melsalia.utils.CommonData;

/**
 * Hands the push token to the waiting screen: the token is asked for on a thread of its own, kept
 * with CommonData, and answered through onTokenReceived, or onFailure while there is none.
 */
public class MyFirebaseInstanceIdService extends FirebaseInstanceIdService {

    public static void setCallback(final FCMTokenInterface callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String token = FirebaseInstanceId.getInstance().getToken();
                if (token != null && !token.isEmpty()) {
                    CommonData.updateFCMToken(token);
                    callback.onTokenReceived(token);
                } else {
                    callback.onFailure();
                }
            }
        }).start();
    }
}
