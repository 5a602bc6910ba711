/*
 * Drives the map screen in Robolectric against the test backend and checks how a camera position
 * becomes an address in the search field and then a result. open() builds MapsActivity and blocks
 * until the fallback location's geocoded address appears. map() fetches the GoogleMap from the
 * screen's map fragment, so a test can move the camera the way a user would. Every check that
 * depends on the server's reply goes through Backend.waitFor, because the address reaches the
 * field asynchronously. The last test turns location off before the screen is created, so the
 * settings prompt and the banner are what it sees.
 */
package com.melsalia.activities;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.location.places.ui.PlaceAutocompleteActivity;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.melsalia.R;
import com.melsalia.models.custom.CustomAddress;
import com.melsalia.testing.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Job 18: picking an address on the map (MapsActivity) against the server's geocoder. */
@RunWith(RobolectricTestRunner.class)
public class MapsActivityTest {
    // The app's fallback location (no fix yet) and two other places of stubs/server/data/gazetteer.json.
    static final String WESTLANDS = "12 Waiyaki Way, Westlands, Nairobi County, Kenya";
    static final String KILIMANI = "31 Argwings Kodhek Road, Kilimani, Nairobi County, Kenya";
    static final String UPPER_HILL = "5 Hospital Road, Upper Hill, Nairobi County, Kenya";

    @Before
    public void setUp() {
        Backend.fresh();
    }

    /** Opens the screen and waits for the fallback location to be geocoded into the search field. */
    private MapsActivity open() {
        MapsActivity activity = Robolectric.buildActivity(MapsActivity.class).setup().get();
        // Waiting here means every test starts with the field holding the fallback address, so a
        // later wait for a different address cannot be met by this first reply.
        Backend.waitFor(() -> search(activity).getText().toString().equals(WESTLANDS));
        return activity;
    }

    private static EditText search(Activity activity) {
        return activity.findViewById(R.id.edt_search);
    }

    static GoogleMap map(FragmentActivity activity, int fragmentId) {
        // getMapAsync hands the map to a callback, so a one-element array carries it out of the
        // lambda.
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(fragmentId))
                .getMapAsync(googleMap -> map[0] = googleMap);
        // Idling the main looper runs the pending callback; without it map[0] would still be null
        // when returned.
        shadowOf(getMainLooper()).idle();
        return map[0];
    }

    @Test
    public void cameraMoveIsGeocodedAndHandedBackWithAdd() {
        MapsActivity activity = open();
        // The user pans the map to a spot near Kilimani.
        map(activity, R.id.map).moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(-1.2901, 36.7880), 17f));
        // The field changes only once the new camera position has been geocoded, so waiting on the
        // new address shows the move reached the server.
        Backend.waitFor(() -> search(activity).getText().toString().equals(KILIMANI));

        activity.findViewById(R.id.btn_add_address).performClick();
        ShadowActivity shadow = shadowOf(activity);
        // Add address finishes the screen with RESULT_OK and a CustomAddress under the "address"
        // extra.
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        CustomAddress address = (CustomAddress) shadow.getResultIntent().getSerializableExtra("address");
        assertEquals(KILIMANI, address.address);
        // The expected coordinates (-1.2894, 36.7876) differ from the camera target (-1.2901,
        // 36.7880), so the result carries the coordinates the geocoder returned for the place,
        // while the zoom of 17 comes from the camera.
        assertEquals(-1.2894, address.latlng.lat, 1e-6);
        assertEquals(36.7876, address.latlng.lng, 1e-6);
        assertEquals(17f, address.zoomLevel, 0f);
    }

    @Test
    public void placeSearchMovesTheMapToThePlaceFound() {
        MapsActivity activity = open();
        // Tapping the field starts the place picker for a result; Robolectric only records that
        // start, so the test builds the picker itself from the started intent.
        search(activity).performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        PlaceAutocompleteActivity places =
                Robolectric.buildActivity(PlaceAutocompleteActivity.class, started.intent).setup().get();
        ((EditText) places.findViewById(R.id.stub_place_query)).setText("upper hill");
        places.findViewById(R.id.stub_place_search).performClick();
        // The picker finishes asynchronously once its search has an answer, so its result code and
        // intent are read only after it is finishing.
        Backend.waitFor(places::isFinishing);

        // Delivering the picker's result by hand is what runs the map screen's result handling
        // with the chosen place.
        shadowOf(activity).receiveResult(started.intent, shadowOf(places).getResultCode(),
                shadowOf(places).getResultIntent());
        assertEquals(UPPER_HILL, search(activity).getText().toString());
        // The geocoder's answer for the place id fills the field again (waited for, so that it cannot
        // arrive during the next test).
        search(activity).setText("");
        Backend.waitFor(() -> search(activity).getText().toString().equals(UPPER_HILL));
        // The camera target of -1.298, 36.815 comes from the place found, not from the fallback
        // position.
        LatLng target = map(activity, R.id.map).getCameraPosition().target;
        assertEquals(-1.298, target.latitude, 1e-6);
        assertEquals(36.815, target.longitude, 1e-6);
    }

    @Test
    public void spotWithNoAddressShowsNotAValidAddress() {
        MapsActivity activity = open();
        // Open country, more than 3 km from any known place.
        map(activity, R.id.map).moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(-1.05, 37.40), 15f));
        // The dialog appears only after the server answers that no address is near the spot, so
        // the wait is on the dialog rather than on the field.
        Backend.waitFor(() -> ShadowDialog.getLatestDialog() != null);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.not_a_valid_address),
                ((TextView) dialog.findViewById(R.id.textMessage)).getText().toString());
        // The failed lookup leaves the field on the last valid address, the fallback one.
        assertEquals(WESTLANDS, search(activity).getText().toString());
    }

    @Test
    public void locationOffAsksForSettingsAndShowsTheBannerUntilItIsOn() {
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        // Disabled before setup(), so the screen's first location check already finds it off.
        shadowOf(manager).setLocationEnabled(false);
        ActivityController<MapsActivity> controller = Robolectric.buildActivity(MapsActivity.class).setup();
        MapsActivity activity = controller.get();
        View banner = activity.findViewById(R.id.location_disabled_rl);

        // The settings check asks to turn location on; the user comes back without doing it.
        Backend.waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, asked.intent.getAction());
        // RESULT_CANCELED is the user coming back from settings without changing anything.
        shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_CANCELED, null);
        assertEquals(View.VISIBLE, banner.getVisibility());

        // The banner opens the settings; back with location on, it goes away.
        banner.performClick();
        // The banner starts the settings screen with a plain start, not for a result, so it is
        // popped with getNextStartedActivity.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        shadowOf(manager).setLocationEnabled(true);
        // Regaining window focus is what makes the screen check location again; with location now
        // on, the banner is hidden.
        controller.windowFocusChanged(true);
        assertEquals(View.GONE, banner.getVisibility());
        // The fallback location is geocoded all the same.
        Backend.waitFor(() -> search(activity).getText().toString().equals(WESTLANDS));
    }
}
