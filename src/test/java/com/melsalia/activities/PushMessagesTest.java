package com.melsalia.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.melsalia.FCM.MyFirebaseMessagingService;
import com.melsalia.R;
import com.melsalia.models.ordersData.MyOrders.Order;
import com.melsalia.retrofit.RestClient;
import com.melsalia.server.BackendServer;
import com.melsalia.testing.Backend;
import com.melsalia.testing.Ui;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Job 14 beyond the accepted bid (OrdersTest): the providers' pushes for a rejected, cancelled, on the way,
 * started and completed order, delivered through the messaging service to the resumed screen.
 */
@RunWith(RobolectricTestRunner.class)
public class PushMessagesTest {
    private BackendServer server;
    private String token;

    @Before
    public void setUp() {
        server = Backend.fresh();
        token = "bearer " + Backend.signIn(true).getData().getAccessToken();
        MyFirebaseMessagingService.setCallback(null);
    }

    /** An electrical job (offered by sp-chala and sp-dawit) at the default address, asked of sp-chala. */
    private String book() {
        HashMap<String, String> f = new HashMap<>();
        f.put("categoryId", "cat-home");
        f.put("subcategoryId", "sub-electrical");
        f.put("services", "[{\"_id\":\"srv-wiring\",\"name\":\"Wiring and Sockets\",\"properties\":[]}]");
        f.put("addressId", server.user(Backend.COUNTRY_CODE, Backend.PHONE).getAsJsonArray("$addresses")
                .get(0).getAsJsonObject().get("_id").getAsString());
        f.put("serviceProviderId", "sp-chala");
        int before = server.orders().size();
        call(cb -> RestClient.getApiService().bookOrder(token, f, cb));
        return server.orders().get(before).get("_id").getAsString();
    }

    private String confirmed() {
        String id = book();
        server.quote(id, "sp-chala", 2, 900, "Two sockets");
        call(cb -> RestClient.getApiServicePojo().AcceptBid(token, id, "sp-chala", cb));
        return id;
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    private void call(java.util.function.Consumer<Callback> request) {
        Object[] answer = new Object[1];
        request.accept(new Callback() {
            @Override
            public void success(Object o, Response response) {
                answer[0] = o;
            }

            @Override
            public void failure(RetrofitError error) {
                answer[0] = error;
            }
        });
        Backend.waitFor(() -> answer[0] != null);
        assertFalse(String.valueOf(answer[0]), answer[0] instanceof RetrofitError);
    }

    private JsonObject stored(String id) {
        return server.orders().stream().filter(o -> o.get("_id").getAsString().equals(id)).findFirst().get();
    }

    private ServiceDetail detail(String id) {
        Intent intent = new Intent().putExtra("order", new Gson().fromJson(stored(id), Order.class));
        return Robolectric.buildActivity(ServiceDetail.class, intent).setup().get();
    }

    private static ServiceHistory otherScreen() {
        return Robolectric.buildActivity(ServiceHistory.class).setup().get();
    }

    private static void deliver(Map<String, String> push) {
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(push));
    }

    /** Waits for the two-button dialog saying this message and presses one of its buttons. */
    private static Dialog confirm(String message, int button) {
        Dialog d = Ui.await(() -> {
            Dialog latest = ShadowDialog.getLatestDialog();
            View text = latest == null || !latest.isShowing() ? null : latest.findViewById(R.id.textMessage);
            return text != null && latest.findViewById(R.id.btnCancel) != null
                    && ((TextView) text).getText().toString().equals(message) ? latest : null;
        });
        d.findViewById(button).performClick();
        return d;
    }

    private static Order opened(Activity from) {
        Intent next = Ui.next(from);
        assertEquals(ServiceDetail.class.getName(), next.getComponent().getClassName());
        return (Order) next.getSerializableExtra("order");
    }

    @Test
    public void rejectedPushFindsAnotherProviderOrCancelsTheOrder() {
        String again = book();
        String cancel = book();
        otherScreen();

        deliver(server.reject(again, "sp-chala"));
        confirm("Chala Fixit has rejected your request", R.id.btnOk);
        assertEquals("We are finding another service provider for you.", Ui.ok());
        assertTrue(stored(again).getAsJsonArray("$requested").toString().contains("sp-dawit"));
        assertEquals("PENDING_QUOTE", stored(again).get("order_status").getAsString());

        deliver(server.reject(cancel, "sp-chala"));
        confirm("Chala Fixit has rejected your request", R.id.btnCancel);
        assertEquals("Your order has been cancelled.", Ui.ok());
        assertEquals("CANCELLED", stored(cancel).get("order_status").getAsString());
    }

    @Test
    public void progressPushesRefreshTheShowingOrderOrOfferItsDetails() {
        String id = confirmed();
        ServiceDetail showing = detail(id);
        deliver(server.setOut(id));
        assertEquals("Chala Fixit is on the way", Ui.ok());
        assertEquals("ON_THE_WAY", Ui.text(showing, R.id.service_status));

        // Another order's detail showing: the push offers DETAILS of its own order.
        String other = confirmed();
        ServiceDetail otherDetail = detail(other);
        deliver(server.start(id));
        Dialog offer = confirm("Chala Fixit has started the work", R.id.btnCancel);
        assertEquals("DETAILS", ((TextView) offer.findViewById(R.id.btnCancel)).getText().toString());
        Order order = opened(otherDetail);
        assertEquals(id, order.get_id());
        assertEquals("STARTED", order.getOrder_status().getValue());

        deliver(server.cancelByProvider(other));
        assertEquals("Chala Fixit has cancelled your order", Ui.ok());
        assertEquals("CANCELLED", Ui.text(otherDetail, R.id.service_status));
        assertEquals(View.GONE, otherDetail.findViewById(R.id.btn).getVisibility());
    }

    @Test
    public void paymentPushOpensTheOrderOrRefreshesItsShowingDetail() {
        String id = confirmed();
        server.setOut(id);
        server.start(id);
        ServiceHistory history = otherScreen();
        deliver(server.complete(id, 125, 500, 0));
        Order order = opened(history);
        assertEquals(id, order.get_id());
        assertEquals("PAYMENT_PENDING", order.getOrder_status().getValue());

        String next = confirmed();
        ServiceDetail showing = detail(next);
        assertEquals("CANCEL SERVICE", Ui.text(showing, R.id.btn));
        server.setOut(next);
        server.start(next);
        deliver(server.complete(next, 60, 300, 0));
        Backend.waitFor(() -> Ui.text(showing, R.id.btn).equals("MAKE PAYMENT"));
        assertEquals("1 Hr", Ui.text(showing, R.id.hours));
        assertEquals("Birr. 300.0", Ui.text(showing, R.id.cost));
        assertNull(shadowOf(showing).getNextStartedActivity());
        showing.onBackPressed();
        assertFalse(showing.isFinishing());
    }
}
