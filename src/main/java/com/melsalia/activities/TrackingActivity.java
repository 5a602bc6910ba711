/*
 * Shows the user's position and a service provider's live position for one order on a map. The
 * order id from the intent is placed once in a JSON payload. While the activity is resumed, a
 * Timer sends that payload as a "getBookingLocation" socket event every 5 seconds. Replies to that
 * event are moved to the UI thread, where they place or move the provider marker and refit the
 * camera. onResume connects the socket and starts the timer and onPause stops both, so polling
 * runs only while the screen is in the foreground. Work that needs the map waits for onMapReady,
 * which sets gMap and the bounds builder.
 */
package com.melsalia.activities;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.melsalia.R;
import com.melsalia.config.Config;
import com.melsalia.customdialogs.CommonDialog;
import com.melsalia.sockets.SocketHelper;
import com.melsalia.sockets.SocketListener;
import com.melsalia.utils.Constants;
import com.melsalia.utils.InternetConnection;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class TrackingActivity extends AppCompatActivity implements OnMapReadyCallback, Constants, SocketListener {

    private GoogleMap gMap;
    private SocketHelper socketHelper;
    private JSONObject jsonObject = new JSONObject();
    private Marker markerMyLocation, markerDestination;
    private Double mLat, mLong, destinationLat, destinationLong;
    private LatLngBounds.Builder builder;
    private SupportMapFragment mapFragment;
    /**
     * Static, so shared by every instance of this activity. startTimer does nothing while one is
     * set, and stoptimertask resets it to null.
     */
    private static Timer timer;
    private static TimerTask timerTask;
    /**
     * Milliseconds between sends, used as the fixed-rate period.
     */
    private int TIMER_PERIOD_INTERVAL = 5000;  // 5 seconds

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tracking);
        setToolbar();
        // The payload is built once, before the socket exists, and every poll sends the same
        // object.
        createJsonObject();
        initializeSocket();
        mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_map);
        // onMapReady runs later, so gMap and builder stay null until then.
        mapFragment.getMapAsync(this);
    }

    private void setToolbar() {
        TextView toolbar_title = findViewById(R.id.toolbar_title);
        toolbar_title.setText("Track Location");
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            toolbar.setNavigationIcon(R.drawable.icon_nav_back);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // A missing extra defaults to 0, which setMyLocation treats as "not available" and the
        // bounds leave out. A real coordinate of exactly 0 is treated the same way.
        mLat = getIntent().getDoubleExtra("map_current_latitude", 0);
        mLong = getIntent().getDoubleExtra("map_current_longitude", 0);

        builder = new LatLngBounds.Builder();
        if (mLat != 0 && mLong != 0) {
            builder.include(new LatLng(mLat, mLong));
        }

        gMap = googleMap;
        if (gMap != null) {
            setMyLocation();
        }
    }

    private void initializeSocket() {
        // The activity registers itself as the listener, so socket events reach onSocketReceived.
        socketHelper = new SocketHelper.Builder(Config.getSocketBaseURL()).addListener(this).build();
    }

    private void setMyLocation() {
        if (mLat != 0 && mLong != 0) {
            markerMyLocation = gMap.addMarker(new MarkerOptions()
                    .position(new LatLng(mLat, mLong))
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_location_pin_map))
                    .title("My Location"));
            // Zooms to MAP_ZOOM, a value from the Constants interface, centred on the user.
            gMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(mLat, mLong), MAP_ZOOM));
        } else Toast.makeText(this, "Service location is not available", Toast.LENGTH_SHORT).show();

    }

    public void startTimer() {
        if (timer == null) {
            timer = new Timer();
            initializeTimerTask();
            // The first send happens immediately (delay 0), then every TIMER_PERIOD_INTERVAL ms on
            // the Timer's own background thread.
            timer.scheduleAtFixedRate(timerTask, 0, TIMER_PERIOD_INTERVAL);
        }
    }

    public void initializeTimerTask() {
        timerTask = new TimerTask() {
            public void run() {
                if (InternetConnection.getInstance().isConnected(TrackingActivity.this)) {
                    // Connectivity is checked on every tick. An offline tick shows a dialog whose
                    // OK button closes the screen.
                    socketHelper.send("getBookingLocation", jsonObject);
                } else showInternetNotAvailableDialog();
            }
        };
    }

    private void showInternetNotAvailableDialog() {
        // Timer ticks do not run on the main thread, so the dialog is posted to the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CommonDialog.With(TrackingActivity.this).
                        Show("No internet connection. Please try again later.", new CommonDialog.OnOkButtonClicked() {
                            @Override
                            public void onClicked() {
                                finish();
                            }
                        });
            }
        });
    }

    private JSONObject createJsonObject() {
        try {
            // If the ORDER_ID extra is missing, the value is null, and org.json then leaves
            // "orderId" out of the payload.
            jsonObject.put("orderId", getIntent().getStringExtra("ORDER_ID"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    @Override
    public void onSocketReceived(String event, final JSONObject jsonObject) {
        Log.e("onSocketReceived", event);
        // Null payloads and other events are ignored. Map updates must run on the main thread, so
        // the reply is handed over with runOnUiThread.
        if ((jsonObject != null) && event.equals("getBookingLocation")) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showServiceProviderLocation(jsonObject);
                }
            });
        }
    }

    private void showServiceProviderLocation(JSONObject jsonObject) {
        try {
            // Both keys must be present and numeric. Otherwise a toast is shown and neither the
            // marker nor the camera changes.
            destinationLat = jsonObject.getDouble("locationLat");
            destinationLong = jsonObject.getDouble("locationLong");
        } catch (JSONException e) {
            Toast.makeText(this, "Service provider location not available", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
            return;
        }
        // Replies before the map is ready are dropped; polling sends again. The marker is created
        // on the first reply after that and moved on later replies.
        if (gMap == null) {
            return;
        }
        if (markerDestination == null) {
            markerDestination = gMap.addMarker(new MarkerOptions()
                    .position(new LatLng(destinationLat, destinationLong))
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_pin))
                    .title("Service Provider Location"));
        } else markerDestination.setPosition(new LatLng(destinationLat, destinationLong));

        // The builder is null until the map is ready. Points are never removed from it, so the
        // bounds cover the user, when known, and every position the provider has reported.
        if (builder != null) {
            builder.include(new LatLng(destinationLat, destinationLong));
            LatLngBounds bounds = builder.build();
            gMap.setPadding(MAP_BOUNDS_PADDING_LEFT, MAP_BOUNDS_PADDING_TOP, MAP_BOUNDS_PADDING_RIGHT, MAP_BOUNDS_PADDING_BOTTOM);
            // The bounds get a further 50 px of padding on top of the padding set on the map, so
            // markers stay clear of the edges.
            gMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 50));
        }
    }

    public void stoptimertask() {
        if (timer != null) {
            // The task and the timer are both cancelled and the timer is set to null, so the next
            // onResume can create a new one.
            timerTask.cancel();
            timer.cancel();
            timer.purge();
            timer = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        socketHelper.connect();
        startTimer();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The timer is cancelled first, so no further ticks are scheduled once the socket is
        // disconnected.
        stoptimertask();
        socketHelper.disconnect();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Calling this again is harmless, because stoptimertask does nothing when the timer is
        // already null.
        stoptimertask();
        socketHelper.destroy();
    }
}
