/*
 * Runs the app's order screens in Robolectric against a BackendServer and checks both what they
 * show and what the server stores. Fixtures move an order through server calls into the state a
 * test needs. orderIntent() turns the server's stored JSON for that order into the Order extra the
 * screens open with, and stored(id) reads the order back after the UI has acted. Some state
 * changes go straight through RestClient with the signed-in token, to set up conditions before a
 * screen opens. Dialog helpers read the latest dialog, and bids arrive as pushes handed to
 * MyFirebaseMessagingService.
 */
package com.melsalia.activities;

import static com.melsalia.testing.Backend.book;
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
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.melsalia.FCM.MyFirebaseMessagingService;
import com.melsalia.R;
import com.melsalia.models.CommonResponse;
import com.melsalia.models.ordersData.MyOrders.Order;
import com.melsalia.models.userdata.LoginData;
import com.melsalia.retrofit.RestClient;
import com.melsalia.server.BackendServer;
import com.melsalia.testing.Backend;
import com.melsalia.utils.CommonData;
import com.melsalia.utils.CustomRatingBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

/**
 * Jobs 10-12, 14 and 15: service history, service detail, promo code, payment and rating, and the bid
 * a provider's quote opens (push, accept, reject, 467, replays), against the backend replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class OrdersTest {
    /**
     * The current test's backend, used to build order states and to inspect its data.
     */
    private BackendServer server;
    /**
     * The signed-in user's access token with its "bearer " prefix, the form the direct RestClient
     * calls take.
     */
    private String token;

    @Before
    public void setUp() {
        server = Backend.fresh();
        token = "bearer " + Backend.signIn(true).getData().getAccessToken();
        MyFirebaseMessagingService.setCallback(null); // no screen of an earlier test is showing
    }

    // ------------------------------------------------------------ fixtures

    /** Worked 125 minutes for 500, awaiting payment. */
    private String paymentPending() {
        // The steps run in the order an order moves through them: confirmed, then setOut, start
        // and complete.
        String id = confirmed();
        server.setOut(id);
        server.start(id);
        // 125 minutes and 500 are what the detail screen later shows as "2 Hrs 5 Minutes" (125 = 2
        // × 60 + 5) and "Birr. 500.0".
        server.complete(id, 125, 500, 0);
        return id;
    }

    private Intent orderIntent(String id) {
        // Gson maps the server's stored JSON onto Order, so the screen opens with the order as the
        // server holds it at this moment.
        return new Intent().putExtra("order", new Gson().fromJson(stored(id), Order.class));
    }

    private static <A extends Activity> A open(Class<A> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    private static String text(Dialog d, int id) {
        // Returns "" rather than failing when there is no dialog, the dialog is not showing, or
        // the view is absent or not text, so waitFor conditions can poll this before any dialog
        // exists.
        View v = d == null || !d.isShowing() ? null : d.findViewById(id);
        return v instanceof TextView ? ((TextView) v).getText().toString() : "";
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Waits for a message dialog saying this, presses OK on it. */
    private static void ok(String message) {
        // Matches with contains, so the shown message may hold more than the text given.
        Backend.waitFor(() -> text(dialog(), R.id.textMessage).contains(message));
        // OK is pressed on the latest dialog, which after the wait is the one holding the message.
        dialog().findViewById(R.id.btnOk).performClick();
    }

    private static void giveReason(Dialog d, String reason) {
        ((EditText) d.findViewById(R.id.input_reason)).setText(reason);
        d.findViewById(R.id.btn_submit).performClick();
    }

    private static Intent started(Activity from, Class<?> screen) {
        // getNextStartedActivity consumes the recorded start, so a second call sees the next one;
        // the assertion fails if a different screen was started.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    // ------------------------------------------------------------ history and detail

    @Test
    public void historyTabsListTheOrdersAndOpenTheirDetail() {
        String upcoming = book("sp-chala");
        String past = book("sp-dawit");
        // Cancelled through the API so that this order lands on the past tab while the other stays
        // upcoming.
        Backend.<CommonResponse>call(cb -> RestClient.getApiServicePojo().cancelOrders(token, past, "Not needed", cb));

        ActivityController<ServiceHistory> screen = Robolectric.buildActivity(ServiceHistory.class).setup();
        ServiceHistory history = screen.get();
        ViewPager pager = history.findViewById(R.id.view_pager);
        RecyclerView[] lists = new RecyclerView[2];
        // The pager builds its pages asynchronously, so both lists are looked up again on every
        // check until each shows its one row.
        Backend.waitFor(() -> {
            for (int tab = 0; tab < 2; tab++) {
                View page = pager.getChildAt(tab);
                lists[tab] = page == null ? null : page.findViewById(R.id.booked_services_recycle_view);
            }
            return lists[1] != null && lists[0].getChildCount() == 1 && lists[1].getChildCount() == 1;
        });
        // Tab 0 should show the upcoming order as PENDING_QUOTE and tab 1 the past one as
        // CANCELLED; only tab 0 passes is_upcoming as true.
        String[][] expected = {{"PENDING_QUOTE", upcoming}, {"CANCELLED", past}};
        for (int tab = 0; tab < 2; tab++) {
            View row = lists[tab].getChildAt(0);
            assertEquals("Wiring and Sockets", ((TextView) row.findViewById(R.id.service_name)).getText().toString());
            assertEquals(expected[tab][0], ((TextView) row.findViewById(R.id.service_status)).getText().toString());
            row.findViewById(R.id.item).performClick();
            Intent detail = started(history, ServiceDetail.class);
            assertEquals(expected[tab][1], ((Order) detail.getSerializableExtra("order")).get_id());
            assertEquals(tab == 0, detail.getBooleanExtra("is_upcoming", false));
        }

        // Recreated, as on rotation, the screen refreshes the tabs that it shows.
        book("sp-chala");
        // With a second upcoming booking made before recreate(), the first tab must show two rows,
        // which only a load after recreation can give.
        screen.recreate();
        ViewPager shown = screen.get().findViewById(R.id.view_pager);
        Backend.waitFor(() -> shown.getChildCount() == 2 && ((RecyclerView) shown.getChildAt(0)
                .findViewById(R.id.booked_services_recycle_view)).getChildCount() == 2);
    }

    @Test
    public void pendingQuoteDetailCancelsWithAReason() {
        String id = book("sp-chala");
        ServiceDetail detail = open(ServiceDetail.class, orderIntent(id));
        // With only a pending quote there is no estimate yet, so the estimate block stays hidden.
        assertEquals(View.GONE, detail.findViewById(R.id.estimateRl).getVisibility());
        assertEquals("CANCEL SERVICE", text(detail, R.id.btn));

        detail.findViewById(R.id.btn).performClick();
        assertEquals("Cancel Service", text(dialog(), R.id.textTitle));
        Dialog reasonDialog = dialog();
        // A reason of spaces only is refused with a message; dismissing that message leaves the
        // reason dialog open for another try.
        giveReason(reasonDialog, "  ");
        assertEquals("Please enter a reason.", text(dialog(), R.id.textMessage));
        dialog().dismiss();
        assertTrue(reasonDialog.isShowing());

        giveReason(reasonDialog, "Found someone else");
        ok("Your order has been cancelled.");
        assertTrue(detail.isFinishing());
        // The status and "$reason" are read from the server's stored order, so they show the
        // cancel and the typed text were sent.
        assertEquals("CANCELLED", stored(id).get("order_status").getAsString());
        assertEquals("Found someone else", stored(id).get("$reason").getAsString());
    }

    @Test
    public void paymentPendingDetailShowsTheWorkAndBlocksBack() {
        ServiceDetail detail = open(ServiceDetail.class, orderIntent(paymentPending()));
        assertEquals("2 Hrs 5 Minutes", text(detail, R.id.hours));
        assertEquals("Birr. 500.0", text(detail, R.id.cost));
        assertEquals("MAKE PAYMENT", text(detail, R.id.btn));
        // Back is ignored while payment is pending, so the screen stays open.
        detail.onBackPressed();
        assertFalse(detail.isFinishing());

        detail.findViewById(R.id.btn).performClick();
        started(detail, PaymentOptions.class);
        // Opening PaymentOptions also finishes the detail screen.
        assertTrue(detail.isFinishing());
    }

    @Test
    public void completedDetailFromThePastTabOffersRating() {
        String id = paymentPending();
        // Cash is marked paid through the API, and opening with is_upcoming false is how the past
        // tab opens the order.
        Backend.<CommonResponse>call(cb -> RestClient.getApiServicePojo().cashPaid(token, id, cb));
        ServiceDetail detail = open(ServiceDetail.class, orderIntent(id).putExtra("is_upcoming", false));
        assertEquals("RATE SERVICE PROVIDER", text(detail, R.id.btn));

        detail.findViewById(R.id.btn).performClick();
        Dialog rate = dialog();
        ((CustomRatingBar) rate.findViewById(R.id.ratingBar)).setScore(5);
        rate.findViewById(R.id.btn_submit).performClick();
        // The rate button hides once the rating has gone through, and the server then marks
        // sp_rating.
        Backend.waitFor(() -> detail.findViewById(R.id.btn).getVisibility() == View.GONE);
        assertTrue(stored(id).get("sp_rating").getAsBoolean());
    }

    @Test
    public void promoCodeIsCheckedForLengthThenApplied() {
        String id = paymentPending();
        ServiceDetail detail = open(ServiceDetail.class, orderIntent(id));
        EditText code = detail.findViewById(R.id.input_promoCode);

        code.setText("SAVE5");
        // "SAVE5" has 5 characters, one short of the 6 required.
        detail.findViewById(R.id.applyPromo).performClick();
        // Refused at once: no loader, no call.
        assertEquals("Promo code should be 6 character long.", text(dialog(), R.id.textMessage));
        // The refusal happens before any call, so the server's order has no couponUsed.
        assertFalse(stored(id).has("couponUsed"));

        code.setText("SAVE50");
        detail.findViewById(R.id.applyPromo).performClick();
        ok("Promo code has been applied successfully.");
        // The 50 discount the server records takes the 500 cost down to 450.
        assertEquals("Birr. 450.0", text(detail, R.id.cost));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.discountRl).getVisibility());
        assertEquals(50.0, stored(id).getAsJsonObject("couponUsed").get("discount").getAsDouble(), 0);
    }

    // ------------------------------------------------------------ payment

    @Test
    public void cashPaymentThenRating() {
        String id = paymentPending();
        PaymentOptions payment = open(PaymentOptions.class, orderIntent(id));
        // No option is tapped, so the screen's default is used; the online test has to tap
        // ll_online first.
        payment.findViewById(R.id.btn_submit).performClick();
        // The rating dialog is told apart from other dialogs by its rl_skip view.
        Backend.waitFor(() -> dialog() != null && dialog().isShowing() && dialog().findViewById(R.id.rl_skip) != null);
        Dialog rate = dialog();
        // With no score set, submit is refused with the range message.
        rate.findViewById(R.id.btn_submit).performClick();
        assertEquals("Rating should be between 1-5.", text(dialog(), R.id.textMessage));
        dialog().dismiss();

        ((CustomRatingBar) rate.findViewById(R.id.ratingBar)).setScore(4);
        rate.findViewById(R.id.btn_submit).performClick();
        // After a rating of 4 the payment screen finishes and the server holds the order as
        // COMPLETED.
        Backend.waitFor(payment::isFinishing);
        assertEquals("COMPLETED", stored(id).get("order_status").getAsString());
        assertTrue(stored(id).get("sp_rating").getAsBoolean());
    }

    @Test
    public void onlinePaymentThatIsNotPaidEndsCancelled() {
        String id = paymentPending();
        PaymentOptions payment = open(PaymentOptions.class, orderIntent(id));
        payment.findViewById(R.id.ll_online).performClick();
        payment.findViewById(R.id.btn_submit).performClick();
        Backend.waitFor(() -> shadowOf(payment).peekNextStartedActivityForResult() != null);
        org.robolectric.shadows.ShadowActivity.IntentForResult forResult = shadowOf(payment).getNextStartedActivityForResult();
        assertEquals(729, forResult.requestCode);

        // The web screen opens from the intent the payment screen started for a result, and first
        // loads the server's pay page for this order.
        WebViewActivity web = open(WebViewActivity.class, forResult.intent);
        WebView view = web.findViewById(R.id.web_view);
        assertEquals(server.url + "/pesapal/pay?orderId=" + id, shadowOf(view).getLastLoadedUrl());
        // The payment page sends the browser back to the callback address.
        shadowOf(view).getWebViewClient().onPageStarted(view, server.url + "/pesapal/callback?pesapal_transaction_tracking_id=TRK-"
                + id + "&pesapal_merchant_reference=" + id, null);
        // The callback address carries a tracking id and the order id as merchant reference; the
        // payment is reported as not done, so this message shows.
        ok("Your payment has not been completed.");
        assertTrue(web.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(web).getResultCode());
        // The web screen finishes with RESULT_CANCELED and the order stays PAYMENT_PENDING on the
        // server.
        assertEquals("PAYMENT_PENDING", stored(id).get("order_status").getAsString());
    }

    // ------------------------------------------------------------ bids and pushes

    /** The resumed screen gets the push through the messaging service; OK on its dialog opens the bid. */
    private ServiceBid bidFromPush(Map<String, String> push) {
        // A resumed ServiceHistory is where the messaging service can show the push; with no
        // screen showing, the push is stored instead, as the replay test shows.
        ServiceHistory host = open(ServiceHistory.class, null);
        // setupService creates the service as the system would, and the push map becomes the
        // RemoteMessage's data.
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(push));
        ok(push.get("notificationMessage"));
        // The bid screen is built from the intent the host started when OK was pressed.
        return open(ServiceBid.class, started(host, ServiceBid.class));
    }

    @Test
    public void acceptedPushOpensTheBidAndAcceptingConfirms() {
        String id = book("sp-chala");
        // The quote of 2 hours and 900 with its note comes back as push data and is shown as "2
        // Hrs", "Birr. 900" and the note.
        ServiceBid bid = bidFromPush(server.quote(id, "sp-chala", 2, 900, "Two sockets"));
        assertEquals("Chala Fixit", text(bid, R.id.name));
        assertEquals("2 Hrs", text(bid, R.id.hours));
        assertEquals("Birr. 900", text(bid, R.id.cost));
        assertEquals("Two sockets", text(bid, R.id.notes));
        // Back does not close the bid screen.
        bid.onBackPressed();
        assertFalse(bid.isFinishing());

        bid.findViewById(R.id.btn_accept).performClick();
        Backend.waitFor(bid::isFinishing);
        // Accepting confirms the order and makes the quoting provider its service provider.
        assertEquals("CONFIRMED", stored(id).get("order_status").getAsString());
        assertEquals("sp-chala", stored(id).getAsJsonObject("service_provider_id").get("_id").getAsString());
    }

    @Test
    public void rejectingABidSendsTheReason() {
        String id = book("sp-chala");
        ServiceBid bid = bidFromPush(server.quote(id, "sp-chala", 2, 900, "Two sockets"));
        bid.findViewById(R.id.btn_reject).performClick();
        assertEquals("Reject Service", text(dialog(), R.id.textTitle));
        giveReason(dialog(), "Too expensive");
        Backend.waitFor(bid::isFinishing);
        // Each provider's answer is kept under "$bids" by provider id, with its state and reason.
        JsonObject answer = stored(id).getAsJsonObject("$bids").getAsJsonObject("sp-chala");
        assertEquals("rejected", answer.get("$state").getAsString());
        assertEquals("Too expensive", answer.get("$reason").getAsString());
    }

    @Test
    public void acceptingABidNoLongerOpenShowsTheServersMessageThenCloses() {
        // Booked with no provider, so two providers quote on the same order.
        String id = book(null);
        server.quote(id, "sp-dawit", 1, 700, "Tomorrow");
        ServiceBid bid = bidFromPush(server.quote(id, "sp-chala", 2, 900, "Two sockets"));
        // The other bid is accepted through the API first, so the one on screen is no longer open
        // when the user accepts it.
        Backend.<CommonResponse>call(cb -> RestClient.getApiServicePojo().AcceptBid(token, id, "sp-dawit", cb));

        bid.findViewById(R.id.btn_accept).performClick();
        ok("This bid is no longer available.");
        assertTrue(bid.isFinishing());
        // The server keeps the provider that was accepted first.
        assertEquals("sp-dawit", stored(id).getAsJsonObject("service_provider_id").get("_id").getAsString());
    }

    @Test
    public void pushStoredWhileNoScreenShowsIsReplayedOnResume() {
        String id = book("sp-chala");
        Map<String, String> push = server.quote(id, "sp-chala", 2, 900, "Two sockets");
        // No screen is resumed here and setUp cleared the callback, so the push is kept in
        // CommonData instead of being shown.
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(push));
        assertEquals(push, CommonData.getPushData());

        ServiceHistory host = open(ServiceHistory.class, null);
        ok(push.get("notificationMessage"));
        // Replaying clears the stored push, so it is not shown a second time.
        assertNull(CommonData.getPushData());
        // The started bid screen gets the order under "orderSpData", with the booked order's id.
        assertEquals(id, ((com.melsalia.models.ordersData.orderbiddetails.OrderSpData) started(host, ServiceBid.class)
                .getSerializableExtra("orderSpData")).getData().get_id());
    }

    @Test
    public void signInsPendingRequestsAreReplayedOnResume() {
        // A comma in the message stays inside its value when the request is read back.
        for (JsonElement sp : server.data.getAsJsonArray("providers")) {
            if (sp.getAsJsonObject().get("_id").getAsString().equals("sp-chala")) {
                sp.getAsJsonObject().addProperty("name", "Chala Fixit, Jr.");
            }
        }
        String id = book("sp-chala");
        Map<String, String> push = server.quote(id, "sp-chala", 2, 900, "Two sockets");
        // Signing in again by access token returns sign-in data holding the quote as a pending
        // request, saved as the app's login data.
        LoginData login = Backend.call(cb -> RestClient.getApiServicePojo().LoginViaAccessToken(token, "device", "101", cb));
        CommonData.saveLoginData(login);

        ServiceHistory host = open(ServiceHistory.class, null);
        ok(push.get("notificationMessage"));
        started(host, ServiceBid.class);
        // Replaying the pending request empties the saved list, so the next resume does not replay
        // it.
        assertTrue(CommonData.getLoginData().getData().getPendingRequests().isEmpty());
    }
}
