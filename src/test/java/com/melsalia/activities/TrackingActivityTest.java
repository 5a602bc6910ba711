package com.melsalia.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.melsalia.R;
import com.melsalia.models.ordersData.MyOrders.Order;
import com.melsalia.server.BackendServer;
import com.melsalia.testing.Backend;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Job 13: following the provider on the map over the socket (TrackingActivity, opened from ServiceDetail). */
@RunWith(RobolectricTestRunner.class)
public class TrackingActivityTest {
    private BackendServer server;
    private ActivityController<TrackingActivity> tracking;

    @Before
    public void setUp() {
        server = Backend.fresh();
        Backend.signIn(true);
    }

    @After
    public void tearDown() {
        // Stops the screen's (static) poll timer and closes its socket.
        if (tracking != null) {
            tracking.pause().stop().destroy();
        }
    }

    @Test
    public void showsTheProvidersPostedLocation() throws Exception {
        // An electrical job booked with Chala at the user's default address; Chala quotes, the user accepts.
        String orderId = Backend.confirmed();
        assertEquals("CONFIRMED", Backend.stored(orderId).get("order_status").getAsString());
        server.setOut(orderId);
        server.postLocation("sp-chala", -1.2800, 36.7900);

        Order order = new Gson().fromJson(server.orders().get(0), Order.class);
        ServiceDetail detail = Robolectric.buildActivity(ServiceDetail.class,
                new Intent().putExtra("order", order)).setup().get();
        detail.findViewById(R.id.btn_track_location).performClick();
        Intent intent = shadowOf(detail).getNextStartedActivity();
        tracking = Robolectric.buildActivity(TrackingActivity.class, intent);
        // A reply that comes before the map is ready is dropped.
        tracking.get().onSocketReceived("getBookingLocation", new JSONObject("{locationLat: -1.28, locationLong: 36.79}"));
        tracking.setup();

        // The map frames the user's address (Westlands, -1.269304, 36.808607) and the provider.
        LatLng middle = new LatLng((-1.269304 - 1.2800) / 2, (36.808607 + 36.7900) / 2);
        Backend.waitFor(() -> {
            LatLng target = MapsActivityTest.map(tracking.get(), R.id.fragment_map).getCameraPosition().target;
            return Math.abs(target.latitude - middle.latitude) < 1e-6
                    && Math.abs(target.longitude - middle.longitude) < 1e-6;
        });
    }
}
