/*
 * Drives BookingActivity through whole bookings against a fresh backend replacement with a
 * signed-in user. Each test opens the screen for a served subcategory, answers its questions
 * through their dialogs and routes each child screen's result back by hand. It then books and
 * reads the order the server stored. The static helpers are shared: open builds the screen from
 * the served catalogue, pick answers list questions, and startedForResult with receiveResult
 * stands in for the system passing results between activities. book returns the message of the
 * dialog that follows a tap on Book, and history waits for the screen to finish into the service
 * history.
 */
package com.melsalia.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melsalia.R;
import com.melsalia.models.addressess.AddressesData;
import com.melsalia.models.orderbookingdata.BookingOrderCategory;
import com.melsalia.models.servicesdata.CategoriesData;
import com.melsalia.models.servicesdata.Datum;
import com.melsalia.models.servicesdata.Subcategory;
import com.melsalia.models.userdata.LoginData;
import com.melsalia.retrofit.RestClient;
import com.melsalia.server.BackendServer;
import com.melsalia.testing.Backend;
import com.melsalia.testing.Ui;
import com.melsalia.utils.CommonData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/** Job 9: booking a subcategory from BookingActivity, against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class BookingActivityTest {
    /**
     * Fresh server for each test; its stored orders are what the assertions read.
     */
    private BackendServer server;

    @Before
    public void setUp() {
        server = Backend.fresh();
        Backend.signIn(true);
    }

    @Test
    public void cleaningBookingReachesServerAndServiceHistory() {
        // Uses the token stored by sign-in to call the API directly and add a second address
        // before the screen opens.
        String auth = "bearer " + CommonData.getLoginData().getData().getAccessToken();
        Backend.<AddressesData>call(cb -> RestClient.getApiServicePojo().AddNewAddress(auth, -1.2605, 36.8189, "7 Parklands Road", cb));
        BookingActivity a = open("House Cleaning");
        a.findViewById(R.id.chk_service).performClick();
        // Question 0 takes its second row, question 1 is a several-choice list given rows 0 and 2,
        // and question 2 takes free text. The stored order later shows these as the responses.
        pick(answer(a, 0), 1);
        pick(answer(a, 1), 0, 2);
        answer(a, 2).setText("No");
        // Booking is refused until the pricing screen has returned a price.
        assertEquals("Please get the price of the service first.", book(a));

        Intent request = startedForResult(a, R.id.txt_pricing);
        Activity pricing = Robolectric.buildActivity(CleaningServicePricingActivity.class, request).setup().get();
        // The four room counts go into their fields in order, and the second house size row is
        // picked. The order's details later carry exactly these values with the price.
        fill(pricing, new int[]{R.id.bedRoomsInput, R.id.bathRoomsInput, R.id.kitchensInput, R.id.livingRoomsInput}, "4", "2", "1", "1");
        pick(pricing.findViewById(R.id.selectHouseSize), 1);
        Ui.click(pricing, R.id.continueBooking);
        // Results are delivered to the booking screen by hand, because each screen here is built
        // on its own.
        shadowOf(a).receiveResult(request, Activity.RESULT_OK, shadowOf(pricing).getResultIntent());

        request = startedForResult(a, R.id.txt_address);
        assertTrue(request.getBooleanExtra("from_booking_screen", false));
        AddressListActivity addresses = Robolectric.buildActivity(AddressListActivity.class, request).setup().get();
        RecyclerView rows = addresses.findViewById(R.id.addresses_recycle_view);
        // Two rows are expected: the address the signed-in user already has, plus the one added at
        // the start.
        Backend.waitFor(() -> rows.getAdapter().getItemCount() == 2);
        row(rows, "7 Parklands Road").findViewById(R.id.address).performClick();
        Ui.click(addresses, R.id.btn_proceed);
        shadowOf(a).receiveResult(request, Activity.RESULT_OK, shadowOf(addresses).getResultIntent());
        assertEquals("7 Parklands Road", Ui.text(a, R.id.txt_address));

        Ui.click(a, R.id.rb_choose_provider);
        // Ui.await waits until the screen has started the provider list for a result.
        request = Ui.await(() -> shadowOf(a).getNextStartedActivityForResult()).intent;
        // For this subcategory the provider list is asked for fixed-price providers; the plumbing
        // test expects the opposite.
        assertTrue(request.getBooleanExtra("isFixedPrice", false));
        ServiceProviderListActivity providers = Robolectric.buildActivity(ServiceProviderListActivity.class, request).setup().get();
        RecyclerView list = providers.findViewById(R.id.providers_recycle_view);
        // Keeps the view holder of the chosen provider's row, so it can be rebound after it is
        // ticked.
        RecyclerView.ViewHolder ticked = list.findContainingViewHolder(row(list, "Bekele Sparkle"));
        ticked.itemView.findViewById(R.id.item).performClick();
        // The ticked row, recycled for another provider, shows no tick.
        list.getAdapter().bindViewHolder(ticked, (ticked.getAdapterPosition() + 1) % list.getAdapter().getItemCount());
        assertEquals(R.drawable.icon_untick_1,
                shadowOf(ticked.itemView.findViewById(R.id.tick_button).getBackground()).getCreatedFromResId());
        Ui.click(providers, R.id.btn_submit);
        shadowOf(a).receiveResult(request, Activity.RESULT_OK, shadowOf(providers).getResultIntent());
        Ui.type(a, R.id.input_comments, "Ring twice");
        Ui.click(a, R.id.btn_book);

        // history returns only once the booking screen is finishing, so the server's order list is
        // read only after that.
        Intent next = history(a);
        assertEquals("Your order has been placed successfully.", ShadowToast.getTextOfLatestToast());
        // Each test starts with a fresh server, so the first stored order is this booking.
        JsonObject order = server.orders().get(0);
        // Only the ticked service is sent, with its three answers. Several choices are joined into
        // one response with a comma and a space.
        assertEquals(JsonParser.parseString("[{'_id':'srv-deep-clean','name':'Deep Cleaning','properties':["
                        + "{'name':'Floor type','response':'Wood'},{'name':'Extras','response':'Windows, Oven'},"
                        + "{'name':'Any pets at home?','response':'No'}]}]"),
                order.getAsJsonArray("category_response").get(0).getAsJsonObject().getAsJsonArray("subcategories")
                        .get(0).getAsJsonObject().get("services"));
        assertEquals(JsonParser.parseString("[{'bedRooms':'4','bathRooms':'2','kitchens':'1','livingRooms':'1',"
                + "'selectedHouseSize':'Medium','price':374.0}]"), order.get("details"));
        assertEquals("7 Parklands Road", order.getAsJsonObject("address").get("location").getAsString());
        assertEquals("Ring twice", order.get("instructions").getAsString());
        // $requested holds the ids of the providers asked, here the single one ticked.
        assertEquals(JsonParser.parseString("['sp-bekele']"), order.get("$requested"));

        ServiceHistory history = Robolectric.buildActivity(ServiceHistory.class, next).setup().get();
        RecyclerView upcoming = history.findViewById(R.id.booked_services_recycle_view);
        // The history loads from the server, so the test waits for the one booking to appear.
        Backend.waitFor(() -> upcoming.getAdapter().getItemCount() == 1);
        assertEquals("Deep Cleaning", ((TextView) row(upcoming, "Deep Cleaning").findViewById(R.id.service_name)).getText().toString());
    }

    @Test
    public void checksBeforeBookingThenScheduledBookingWithAnyProvider() {
        // Clears the default address from the saved login, so the screen starts with no address
        // and the address check can be reached. The removed address is kept so it can be handed
        // back later as the list's result.
        LoginData login = CommonData.getLoginData();
        com.melsalia.models.addressess.Datum home = login.getData().getUserDetails().getDefaultAddressId();
        login.getData().getUserDetails().setDefaultAddressId(null);
        CommonData.saveLoginData(login);
        BookingActivity a = open("Sofa Cleaning");
        // This subcategory has no pricing row, so no price check applies, and the stored details
        // carry only a zero price.
        assertEquals(View.GONE, a.findViewById(R.id.ll_pricing).getVisibility());
        // Each tap on Book reports only the first unmet need. The checks are therefore met one at
        // a time in the screen's order: service, each question, address, schedule time, how the
        // provider is chosen, then the provider itself.
        assertEquals("Please select at least one service.", book(a));
        a.findViewById(R.id.chk_service).performClick();
        answer(a, 0).setText("3");
        assertEquals("Please answer \"Fabric\".", book(a));
        pick(answer(a, 1), 0);
        assertEquals("Please choose address first.", book(a));
        // The address list is not opened; a result carrying the saved address is delivered
        // straight to the request.
        shadowOf(a).receiveResult(startedForResult(a, R.id.txt_address), Activity.RESULT_OK, new Intent().putExtra("address_data", home));

        Calendar time = Calendar.getInstance();
        // 100 minutes ahead is inside the 2-hour minimum, so the picked time is refused and no
        // schedule time is kept.
        time.add(Calendar.MINUTE, 100);
        Ui.click(a, R.id.rb_schedule);
        schedule(time);
        assertEquals("Please select a time at least 2 hours from now.", Ui.ok());
        assertEquals("Please select schedule time.", book(a));
        // Adding a day and setting 10:30 always lands at least 12 hours ahead. The nearest case is
        // just before 22:20, which gives tomorrow at 10:30.
        time.add(Calendar.DAY_OF_MONTH, 1);
        time.set(Calendar.HOUR_OF_DAY, 10);
        time.set(Calendar.MINUTE, 30);
        // The schedule option is already chosen, so the time field is tapped to show the pickers
        // again.
        Ui.click(a, R.id.txt_schedule_time);
        schedule(time);
        assertEquals("Please choose how the service provider is selected.", book(a));
        Ui.click(a, R.id.rb_choose_provider);
        // The provider list is started but given no result, so no provider is set yet.
        Ui.await(() -> shadowOf(a).getNextStartedActivityForResult());
        assertEquals("Please choose service provider first.", book(a));
        Ui.click(a, R.id.rb_any_provider);
        Ui.click(a, R.id.btn_book);

        history(a);
        JsonObject order = server.orders().get(0);
        // The server keeps the schedule as a local date-time with milliseconds. The pattern fixes
        // the 10:30 set in the pickers and takes the date from time.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd'T'10:30:00.000", Locale.ENGLISH).format(time.getTime()),
                order.get("schedule_time").getAsString());
        // Even with any provider chosen, the stored order names one requested provider id.
        assertEquals(JsonParser.parseString("['sp-amina']"), order.get("$requested"));
        assertEquals(JsonParser.parseString("[{'price':0.0}]"), order.get("details"));
    }

    @Test
    public void itemsListCountAndHourlyPlumbingThenRefusedBookingShowsServerMessage() {
        BookingActivity a = open("Plumbing");
        a.findViewById(R.id.chk_service).performClick();
        pick(answer(a, 0), 0);
        // This subcategory is priced by items, so booking needs at least one item chosen on the
        // items list.
        assertEquals("Please select at least one item.", book(a));

        Intent request = startedForResult(a, R.id.txt_pricing);
        ItemsList items = Robolectric.buildActivity(ItemsList.class, request).setup().get();
        RecyclerView rows = items.findViewById(R.id.items_list);
        // The second tap on Water Heater takes it back out, so two of the three items tapped stay
        // selected, as the label then shows.
        for (String title : new String[]{"Single Pc Water Closet", "Water Heater", "Sauna", "Water Heater"}) {
            row(rows, title).findViewById(R.id.title).performClick();
        }
        Ui.click(items, R.id.finishItemSelection);
        shadowOf(a).receiveResult(request, Activity.RESULT_OK, shadowOf(items).getResultIntent());
        assertEquals("2 items selected", Ui.text(a, R.id.txt_pricing));

        Ui.click(a, R.id.rb_choose_provider);
        request = Ui.await(() -> shadowOf(a).getNextStartedActivityForResult()).intent;
        // The provider list is asked for this subcategory's providers by id, and not for
        // fixed-price ones.
        assertEquals("sub-plumbing", request.getStringExtra("subcategory_id"));
        assertFalse(request.getBooleanExtra("isFixedPrice", true));

        Ui.click(a, R.id.rb_any_provider);
        // After the account is blocked on the server, the booking call is refused. The screen
        // shows the server's message, stays open and stores no order.
        server.block(Backend.COUNTRY_CODE, Backend.PHONE);
        assertEquals("This account has been blocked.", book(a));
        assertFalse(a.isFinishing());
        assertTrue(server.orders().isEmpty());
    }

    /** BookingActivity for the named subcategory of the served catalogue, opened as SubCategoriesAdapter does. */
    static BookingActivity open(String subcategory) {
        // The catalogue comes from the backend through the app's API client, so the subcategory
        // carries the server's ids and questions.
        CategoriesData catalogue = Backend.call(cb -> RestClient.getApiServicePojo().GetServices(cb));
        for (Datum category : catalogue.getData()) {
            for (Subcategory sub : category.getSubcategories()) {
                if (sub.getName().equals(subcategory)) {
                    BookingOrderCategory extra = new BookingOrderCategory();
                    extra.setId(category.getId());
                    extra.setName(category.getName());
                    extra.setSubcategory(sub);
                    return Robolectric.buildActivity(BookingActivity.class, new Intent().putExtra("category", extra)).setup().get();
                }
            }
        }
        // An unknown name fails the test with that name.
        throw new AssertionError(subcategory);
    }

    /** Answers a list question: taps the field, then the rows of its one- or several-choice dialog. */
    static void pick(EditText field, int... rows) {
        field.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dialog holds only one of the two lists: dlg_lvw for one choice or dlg_priority_lvw for
        // several.
        ListView single = dialog.findViewById(R.id.dlg_lvw), several = dialog.findViewById(R.id.dlg_priority_lvw);
        // The list rows are created before any of them is clicked.
        shadowOf(single != null ? single : several).populateItems();
        if (single != null) {
            // For a one-choice list only the first row given is used, and no submit button is
            // tapped.
            shadowOf(single).performItemClick(rows[0]);
            return;
        }
        for (int row : rows) {
            several.getChildAt(row).performClick();
        }
        // For several choices, the ticked rows are then submitted with the dialog's button.
        dialog.findViewById(R.id.btn_submit).performClick();
    }

    /**
     * Types values[i] into ids[i], so there must be at least as many values as ids.
     */
    static void fill(Activity screen, int[] ids, String... values) {
        for (int i = 0; i < ids.length; i++) {
            Ui.type(screen, ids[i], values[i]);
        }
    }

    /**
     * The answer field of a question row, counted from 0 in the order the rows sit in the
     * questions layout.
     */
    private static EditText answer(Activity a, int question) {
        ViewGroup questions = a.findViewById(R.id.questions_layout);
        return questions.getChildAt(question).findViewById(R.id.input_answer);
    }

    /**
     * Taps Book and returns the dialog text Ui.ok gives, where refusals and server messages
     * appear.
     */
    private static String book(Activity a) {
        Ui.click(a, R.id.btn_book);
        return Ui.ok();
    }

    /**
     * Fails with a null dereference if the tap started nothing for a result.
     */
    static Intent startedForResult(Activity a, int id) {
        Ui.click(a, id);
        return shadowOf(a).getNextStartedActivityForResult().intent;
    }

    /** Waits for the screen the booking screen opens as it finishes: the service history. */
    private static Intent history(Activity a) {
        // Polls until the screen is finishing and has started another screen; the assertion then
        // requires that screen to be the service history.
        Intent next = Ui.await(() -> a.isFinishing() ? shadowOf(a).getNextStartedActivity() : null);
        assertEquals(ServiceHistory.class.getName(), next.getComponent().getClassName());
        return next;
    }

    /** The date, then the time, in the pickers BookingActivity shows. */
    private static void schedule(Calendar time) {
        // Idling the main looper lets the date picker appear before it is read as the latest
        // dialog. Idling after each positive tap lets the time picker appear and the chosen time
        // be handled.
        shadowOf(Looper.getMainLooper()).idle();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(time.get(Calendar.YEAR), time.get(Calendar.MONTH), time.get(Calendar.DAY_OF_MONTH));
        date.getButton(Dialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TimePickerDialog clock = (TimePickerDialog) ShadowDialog.getLatestDialog();
        clock.updateTime(time.get(Calendar.HOUR_OF_DAY), time.get(Calendar.MINUTE));
        clock.getButton(Dialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The laid-out row of the list that shows the text. */
    private static View row(RecyclerView list, String text) {
        // The list is measured and laid out by hand at 1000 by 10000 pixels, so its rows are
        // attached as children; a row beyond that height would not be found.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 10000);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (contains(list.getChildAt(i), text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text);
    }

    /**
     * Depth-first search for a TextView whose text equals the given text exactly.
     */
    private static boolean contains(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (contains(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }
}
