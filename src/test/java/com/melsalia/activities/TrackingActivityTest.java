package com.melsalia.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.melsalia.R;
import com.melsalia.models.CommonResponse;
import com.melsalia.models.ordersData.MyOrders.Order;
import com.melsalia.retrofit.RestClient;
import com.melsalia.server.BackendServer;
import com.melsalia.testing.Backend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.HashMap;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/** Job 13: following the provider on the map over the socket (TrackingActivity, opened from ServiceDetail). */
@RunWith(RobolectricTestRunner.class)
public class TrackingActivityTest {
    private BackendServer server;
    private ActivityController<TrackingActivity> tracking;

    @Before
    public void setUp() {
        server = Backend.fresh();
    }

    @After
    public void tearDown() {
        // Stops the screen's (static) poll timer and closes its socket.
        if (tracking != null) {
            tracking.pause().stop().destroy();
        }
    }

    /** Books an electrical job with Chala at the user's default address; Chala quotes, the user accepts. */
    private String confirmedOrder() {
        String token = "bearer " + Backend.signIn(true).getData().getAccessToken();
        HashMap<String, String> fields = new HashMap<>();
        fields.put("categoryId", "cat-home");
        fields.put("subcategoryId", "sub-electrical");
        fields.put("services", "[{\"_id\":\"srv-wiring\",\"name\":\"Wiring and Sockets\",\"properties\":[]}]");
        fields.put("addressId", server.user(Backend.COUNTRY_CODE, Backend.PHONE).getAsJsonArray("$addresses")
                .get(0).getAsJsonObject().get("_id").getAsString());
        fields.put("serviceProviderId", "sp-chala");
        Object[] answer = new Object[1];
        RestClient.getApiService().bookOrder(token, fields, callback(answer));
        Backend.waitFor(() -> answer[0] != null);
        String orderId = server.orders().get(0).get("_id").getAsString();
        server.quote(orderId, "sp-chala", 2, 900, "Two sockets");
        answer[0] = null;
        RestClient.getApiServicePojo().AcceptBid(token, orderId, "sp-chala", this.<CommonResponse>callback(answer));
        Backend.waitFor(() -> answer[0] != null);
        assertEquals("CONFIRMED", server.orders().get(0).get("order_status").getAsString());
        return orderId;
    }

    private <T> Callback<T> callback(Object[] answer) {
        return new Callback<T>() {
            @Override
            public void success(T t, Response response) {
                answer[0] = t;
            }

            @Override
            public void failure(RetrofitError error) {
                throw new AssertionError(error.getMessage());
            }
        };
    }

    @Test
    public void showsTheProvidersPostedLocation() {
        String orderId = confirmedOrder();
        server.setOut(orderId);
        server.postLocation("sp-chala", -1.2800, 36.7900);

        Order order = new Gson().fromJson(server.orders().get(0), Order.class);
        ServiceDetail detail = Robolectric.buildActivity(ServiceDetail.class,
                new Intent().putExtra("order", order)).setup().get();
        detail.findViewById(R.id.btn_track_location).performClick();
        Intent intent = shadowOf(detail).getNextStartedActivity();
        tracking = Robolectric.buildActivity(TrackingActivity.class, intent).setup();

        // The map frames the user's address (Westlands, -1.269304, 36.808607) and the provider.
        LatLng middle = new LatLng((-1.269304 - 1.2800) / 2, (36.808607 + 36.7900) / 2);
        Backend.waitFor(() -> {
            LatLng target = MapsActivityTest.map(tracking.get(), R.id.fragment_map).getCameraPosition().target;
            return Math.abs(target.latitude - middle.latitude) < 1e-6
                    && Math.abs(target.longitude - middle.longitude) < 1e-6;
        });
    }
}
