/*
 * Feeds provider pushes into the app's messaging service and checks what the screen that was built
 * and resumed beforehand does with each. The backend builds every payload as it changes an order.
 * A rejection asks whether to find another provider or cancel. Progress, cancel and completion
 * pushes either refresh the order shown on a ServiceDetail or open a ServiceDetail for the pushed
 * order. The service is set up anew for every push and handed the map as a RemoteMessage, and
 * setUp clears its static callback so none left by an earlier test's screen is used.
 */
package com.melsalia.activities;

import static com.melsalia.testing.Backend.confirmed;
import static com.melsalia.testing.Backend.stored;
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
import com.melsalia.FCM.MyFirebaseMessagingService;
import com.melsalia.R;
import com.melsalia.models.ordersData.MyOrders.Order;
import com.melsalia.server.BackendServer;
import com.melsalia.testing.Backend;
import com.melsalia.testing.Ui;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

/**
 * Job 14 beyond the accepted bid (OrdersTest): the providers' pushes for a rejected, cancelled, on the way,
 * started and completed order, delivered through the messaging service to the resumed screen.
 */
@RunWith(RobolectricTestRunner.class)
public class PushMessagesTest {
    /**
     * Backend for the test; reject, setOut, start, complete and cancelByProvider change the stored
     * order and return the push map that deliver sends.
     */
    private BackendServer server;

    @Before
    public void setUp() {
        server = Backend.fresh();
        Backend.signIn(true);
        // The callback is set on the service class itself, so it is reset before each test.
        MyFirebaseMessagingService.setCallback(null);
    }

    /**
     * Builds the order screen as the app opens it: the stored order JSON turned into an Order by
     * Gson and passed as the "order" extra.
     */
    private ServiceDetail detail(String id) {
        Intent intent = new Intent().putExtra("order", new Gson().fromJson(stored(id), Order.class));
        return Robolectric.buildActivity(ServiceDetail.class, intent).setup().get();
    }

    /**
     * A screen that shows no order detail, for pushes that arrive while the user is elsewhere.
     */
    private static ServiceHistory otherScreen() {
        return Robolectric.buildActivity(ServiceHistory.class).setup().get();
    }

    private static void deliver(Map<String, String> push) {
        // A new service instance per push; onMessageReceived is called directly with a
        // RemoteMessage wrapping the map.
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(push));
    }

    /** Waits for the two-button dialog saying this message and presses one of its buttons. */
    private static Dialog confirm(String message, int button) {
        // Polls until the latest dialog is showing, has both a message view and a cancel button,
        // and shows exactly this message; stale, closed or one-button dialogs yield null and are
        // retried.
        Dialog d = Ui.await(() -> {
            Dialog latest = ShadowDialog.getLatestDialog();
            View text = latest == null || !latest.isShowing() ? null : latest.findViewById(R.id.textMessage);
            return text != null && latest.findViewById(R.id.btnCancel) != null
                    && ((TextView) text).getText().toString().equals(message) ? latest : null;
        });
        // button is the view id to press, R.id.btnOk or R.id.btnCancel.
        d.findViewById(button).performClick();
        return d;
    }

    private static Order opened(Activity from) {
        // Takes the next activity the screen started, checks that it is a ServiceDetail and
        // returns the Order from its "order" extra.
        Intent next = Ui.next(from);
        assertEquals(ServiceDetail.class.getName(), next.getComponent().getClassName());
        return (Order) next.getSerializableExtra("order");
    }

    @Test
    public void rejectedPushFindsAnotherProviderOrCancelsTheOrder() {
        // Two orders with the same provider, one to be passed on and one to be cancelled; a
        // history screen is built to receive the pushes.
        String again = Backend.book("sp-chala");
        String cancel = Backend.book("sp-chala");
        otherScreen();

        deliver(server.reject(again, "sp-chala"));
        // OK on the rejection asks for another provider: the order goes back to PENDING_QUOTE with
        // sp-dawit among the requested providers.
        confirm("Chala Fixit has rejected your request", R.id.btnOk);
        assertEquals("We are finding another service provider for you.", Ui.ok());
        assertTrue(stored(again).getAsJsonArray("$requested").toString().contains("sp-dawit"));
        assertEquals("PENDING_QUOTE", stored(again).get("order_status").getAsString());

        deliver(server.reject(cancel, "sp-chala"));
        // Cancel on the same dialog cancels this order instead.
        confirm("Chala Fixit has rejected your request", R.id.btnCancel);
        assertEquals("Your order has been cancelled.", Ui.ok());
        assertEquals("CANCELLED", stored(cancel).get("order_status").getAsString());
    }

    @Test
    public void progressPushesRefreshTheShowingOrderOrOfferItsDetails() {
        String id = confirmed();
        ServiceDetail showing = detail(id);
        // The order's own detail is showing, so the on-the-way push shows a message and updates
        // the status text in place.
        deliver(server.setOut(id));
        assertEquals("Chala Fixit is on the way", Ui.ok());
        assertEquals("ON_THE_WAY", Ui.text(showing, R.id.service_status));

        // Another order's detail showing: the push offers DETAILS of its own order.
        String other = confirmed();
        ServiceDetail otherDetail = detail(other);
        // The started push is for id while the other order's detail is showing, so a dialog offers
        // DETAILS; pressing it opens the pushed order with its new STARTED status.
        deliver(server.start(id));
        Dialog offer = confirm("Chala Fixit has started the work", R.id.btnCancel);
        assertEquals("DETAILS", ((TextView) offer.findViewById(R.id.btnCancel)).getText().toString());
        Order order = opened(otherDetail);
        assertEquals(id, order.get_id());
        assertEquals("STARTED", order.getOrder_status().getValue());

        // A provider cancel for the showing order updates it in place and hides its action button.
        deliver(server.cancelByProvider(other));
        assertEquals("Chala Fixit has cancelled your order", Ui.ok());
        assertEquals("CANCELLED", Ui.text(otherDetail, R.id.service_status));
        assertEquals(View.GONE, otherDetail.findViewById(R.id.btn).getVisibility());
    }

    @Test
    public void paymentPushOpensTheOrderOrRefreshesItsShowingDetail() {
        String id = confirmed();
        // These calls are not delivered; they only move the stored order on to started before
        // completion.
        server.setOut(id);
        server.start(id);
        ServiceHistory history = otherScreen();
        // With only the history screen showing, the completion push opens the order's detail at
        // PAYMENT_PENDING.
        deliver(server.complete(id, 125, 500, 0));
        Order order = opened(history);
        assertEquals(id, order.get_id());
        assertEquals("PAYMENT_PENDING", order.getOrder_status().getValue());

        String next = confirmed();
        ServiceDetail showing = detail(next);
        assertEquals("CANCEL SERVICE", Ui.text(showing, R.id.btn));
        server.setOut(next);
        server.start(next);
        // The showing detail turns the 60 passed here into "1 Hr" and the 300 into "Birr. 300.0".
        deliver(server.complete(next, 60, 300, 0));
        // The refresh comes from the push callback, so the test waits for the button to read MAKE
        // PAYMENT before checking hours and cost.
        Backend.waitFor(() -> Ui.text(showing, R.id.btn).equals("MAKE PAYMENT"));
        assertEquals("1 Hr", Ui.text(showing, R.id.hours));
        assertEquals("Birr. 300.0", Ui.text(showing, R.id.cost));
        // Refreshing in place starts no new screen.
        assertNull(shadowOf(showing).getNextStartedActivity());
        // While payment is pending, back does not finish the screen.
        showing.onBackPressed();
        assertFalse(showing.isFinishing());
    }
}
