/*
 * Opens each pricing screen from a BookingActivity the way a user would, types inputs, and checks
 * the three prices shown. It then checks the price handed back to the booking and the inputs shown
 * when the screen is opened again. pricing() and done() share the booking and request fields:
 * pricing() takes the intent the booking started for a result and must run before done(), which
 * sends the screen's result back with that intent. Prices are compared as one string: tentative
 * price, discount and discounted price.
 */
package com.melsalia.activities;

import static com.melsalia.activities.BookingActivityTest.fill;
import static com.melsalia.activities.BookingActivityTest.pick;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.melsalia.R;
import com.melsalia.testing.Backend;
import com.melsalia.testing.Ui;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The four pricing screens, opened from BookingActivity: the examples of their comments, the price
 * going back to the booking, and the answers coming back when the screen is opened again.
 */
@RunWith(RobolectricTestRunner.class)
public class PricingScreensTest {
    /**
     * Same order as the values given to fill: bedrooms, bathrooms, kitchens, living rooms.
     */
    private static final int[] CLEANING = {R.id.bedRoomsInput, R.id.bathRoomsInput, R.id.kitchensInput, R.id.livingRoomsInput};
    private static final int[] PAINTING = {R.id.paintingInput, R.id.gypsumInput, R.id.areaInput};

    private BookingActivity booking;
    private Intent request;

    @Before
    public void setUp() {
        Backend.fresh();
        Backend.signIn(true);
    }

    @Test
    public void cleaningAddsRoomsAndSizeThenDiscountsByRoomCount() {
        booking = BookingActivityTest.open("House Cleaning");
        Activity s = pricing(CleaningServicePricingActivity.class);
        assertEquals("250.0 0.0 250.0", prices(s));
        fill(s, CLEANING, "2", "3", "0", "0");
        // The discount is a percentage: 2 + 3 = 5 rooms takes 10% off 310 to 279, 12 rooms takes
        // 30% off 520 to 364, and 8 rooms with a medium house takes 15% off 440 to 374.
        assertEquals("310.0 10.0 279.0", prices(s));
        fill(s, CLEANING, "9", "3", "0", "0");
        assertEquals("520.0 30.0 364.0", prices(s));
        fill(s, CLEANING, "4", "2", "1", "1");
        pick(s.findViewById(R.id.selectHouseSize), 1);
        assertEquals("440.0 15.0 374.0", prices(s));
        done(s);
        assertEquals("Birr. 374.0", Ui.text(booking, R.id.txt_pricing));

        s = pricing(CleaningServicePricingActivity.class);
        // Reopened from the booking, the screen shows the answers given before and the same
        // prices.
        assertEquals("4 2 1 1 Medium", fields(s, R.id.bedRoomsInput, R.id.bathRoomsInput, R.id.kitchensInput,
                R.id.livingRoomsInput, R.id.selectHouseSize));
        assertEquals("440.0 15.0 374.0", prices(s));
    }

    @Test
    public void paintingPricesCountsByAreaPlusBaseAndSize() {
        booking = BookingActivityTest.open("Painting");
        Activity s = pricing(PaintingServicePricingActivity.class);
        // Painting shows its discount as "0" where cleaning shows "0.0".
        assertEquals("100.0 0 100.0", prices(s));
        fill(s, PAINTING, "2", "1", "10");
        pick(s.findViewById(R.id.selectHouseSize), 1);
        assertEquals("2050.0 0 2050.0", prices(s));
        done(s);
        assertEquals("Birr. 2050.0", Ui.text(booking, R.id.txt_pricing));

        s = pricing(PaintingServicePricingActivity.class);
        assertEquals("2 1 10 Medium", fields(s, R.id.paintingInput, R.id.gypsumInput, R.id.areaInput, R.id.selectHouseSize));
        assertEquals("2050.0 0 2050.0", prices(s));
    }

    @Test
    public void dishScreensPricePerUnitWithOneUnitWhenEmpty() {
        dish("Dish Installation", DishInstallationServicePricingActivity.class, R.id.numberOfDishInstallationInput, "200.0", "3");
        dish("Dish Maintenance", DishMaintenanceServicePricingActivity.class, R.id.numberOfDishMaintenanceInput, "150.0", "4");
    }

    private void dish(String subcategory, Class<? extends Activity> type, int input, String unit, String count) {
        booking = BookingActivityTest.open(subcategory);
        Activity s = pricing(type);
        // With the count empty the price shown is that of one unit.
        assertEquals(unit + " 0 " + unit, prices(s));
        Ui.type(s, input, count);
        // Each dish screen is given a count that makes 600, 200 × 3 and 150 × 4, so one expected
        // total serves both.
        assertEquals("600.0 0 600.0", prices(s));
        done(s);
        assertEquals("Birr. 600.0", Ui.text(booking, R.id.txt_pricing));
        assertEquals(count, fields(pricing(type), input));
    }

    private Activity pricing(Class<? extends Activity> type) {
        request = BookingActivityTest.startedForResult(booking, R.id.txt_pricing);
        assertEquals(type.getName(), request.getComponent().getClassName());
        return Robolectric.buildActivity(type, request).setup().get();
    }

    /** Continue; the screen's result goes back to BookingActivity. */
    private void done(Activity screen) {
        Ui.click(screen, R.id.continueBooking);
        // The click only sets the screen's result; receiveResult delivers it to the booking as the
        // system would on return.
        shadowOf(booking).receiveResult(request, Activity.RESULT_OK, shadowOf(screen).getResultIntent());
    }

    private static String prices(Activity s) {
        return fields(s, R.id.tentativePrice, R.id.discountGiven, R.id.discountedPrice);
    }

    private static String fields(Activity s, int... ids) {
        StringBuilder text = new StringBuilder();
        for (int id : ids) {
            // Values are joined with one space, with none before the first.
            text.append(text.length() > 0 ? " " : "").append(Ui.text(s, id));
        }
        return text.toString();
    }
}
