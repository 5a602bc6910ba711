// Stand-in for com.google.firebase.iid.FirebaseInstanceIdService (Firebase Cloud Messaging): the service that
// owns the push token; nothing is bound to it.
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
