/*
 * Screens register or clear themselves through the static setCallback, and onMessageReceived reads
 * that field to decide whether a push is handed over live or stored and announced. The service's
 * onCreate records the application context in a static field, which lets the static
 * clearNotification reach the notification manager without an instance. Every notification posted
 * here uses one fixed id, so a newer push replaces the older notification, and clearNotification
 * removes whichever one is showing.
 */
package com.melsalia.FCM;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.melsalia.R;
import com.melsalia.activities.Splash;
import com.melsalia.utils.CommonData;

import java.util.Map;

/**
 * A push goes to the resumed screen's OnPushReceived. With no screen showing it is kept with
 * CommonData.savePushData, to be replayed on the next resume, and shown as a notification.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {
    /**
     * One shared id for every push notification, used by both notify and cancel, so only the
     * latest one stays in the tray.
     */
    private static final int NOTIFICATION_ID = 1001;
    private static final String CHANNEL_ID = "melsalia_push";

    private static OnPushReceived onPushReceived;
    /**
     * Null until the service has been created once; clearNotification does nothing before then.
     */
    private static Context appContext;

    public static void setCallback(OnPushReceived callback) {
        onPushReceived = callback;
    }

    public static void clearNotification() {
        if (appContext != null) {
            NotificationManager notificationManager = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(NOTIFICATION_ID);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();
        // The static field is read once into a local, so the null check and the call use the same
        // reference even if a screen calls setCallback in between.
        OnPushReceived callback = onPushReceived;
        if (callback != null) {
            callback.onPush(data);
        } else {
            CommonData.savePushData(data);
            // A null value under "notificationMessage" still posts a notification, with an empty
            // text.
            showNotification(data.get("notificationMessage"));
        }
    }

    private void showNotification(String message) {
        appContext = getApplicationContext();
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist from API 26 on; creating one again with the same id does not
        // duplicate it, so doing it per push is harmless.
        if (Build.VERSION.SDK_INT >= 26) {
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH));
        }
        Intent intent = new Intent(this, Splash.class);
        // Tapping starts from Splash in a new task and clears activities above an existing Splash,
        // and the stored push data is left to be replayed by the resumed screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.icon_pin)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(message)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setAutoCancel(true)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setContentIntent(pendingIntent);
        notificationManager.notify(NOTIFICATION_ID, builder.build());
    }
}
