/*
 * Checks the saved-address flow against a fresh backend replacement with a signed-in user. The
 * flow lists addresses, adds a location picked on the map, refuses to delete the default, switches
 * the default and deletes the old address. Each step is checked on screen and, where it changes
 * data, in what the server stored for the user. Results between screens are passed by hand,
 * because each activity is built on its own.
 */
package com.melsalia.activities;

import static com.melsalia.activities.MapsActivityTest.KILIMANI;
import static com.melsalia.activities.MapsActivityTest.WESTLANDS;
import static com.melsalia.testing.Ui.action;
import static com.melsalia.testing.Ui.click;
import static com.melsalia.testing.Ui.next;
import static com.melsalia.testing.Ui.ok;
import static com.melsalia.testing.Ui.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonObject;
import com.melsalia.R;
import com.melsalia.server.BackendServer;
import com.melsalia.testing.Backend;
import com.melsalia.utils.CommonData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.util.ArrayList;
import java.util.List;

/** Job 17: the saved addresses, opened from the profile. */
@RunWith(RobolectricTestRunner.class)
public class AddressListTest {
    /**
     * The backend replacement, started fresh for each test and read back to see what the app
     * saved.
     */
    private BackendServer server;

    @Before
    public void setUp() {
        server = Backend.fresh();
        Backend.signIn(true);
    }

    /**
     * Reads the address text of each row attached to the list, in on-screen order; rows not laid
     * out as children are not counted.
     */
    private static List<String> shown(AddressListActivity list) {
        RecyclerView rows = list.findViewById(R.id.addresses_recycle_view);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            texts.add(((TextView) rows.getChildAt(i).findViewById(R.id.address)).getText().toString());
        }
        return texts;
    }

    /**
     * findViewHolderForAdapterPosition gives null for a position with no bound row, so this is
     * called only after the list shows the expected rows.
     */
    private static View row(AddressListActivity list, int position, int id) {
        RecyclerView rows = list.findViewById(R.id.addresses_recycle_view);
        return rows.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    @Test
    public void addOnTheMapMarkItDefaultAndDeleteTheOldOne() {
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        click(profile, R.id.btn_my_address);
        // The list opens with the intent the profile screen started, as it would from the profile.
        AddressListActivity list = Robolectric.buildActivity(AddressListActivity.class, next(profile)).setup().get();
        Backend.waitFor(() -> shown(list).equals(List.of(WESTLANDS)));

        // Add: the user pans the map to Kilimani and taps Add.
        action(list, R.id.action_add);
        // The add action starts the map for a result. Its request intent is kept so the result can
        // be routed back to it.
        IntentForResult pick = shadowOf(list).getNextStartedActivityForResult();
        MapsActivity map = Robolectric.buildActivity(MapsActivity.class, pick.intent).setup().get();
        // The map first shows the current default address in its search field; only then is the
        // camera moved.
        Backend.waitFor(() -> text(map, R.id.edt_search).equals(WESTLANDS));
        MapsActivityTest.map(map, R.id.map).moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(-1.2901, 36.7880), 17f));
        Backend.waitFor(() -> text(map, R.id.edt_search).equals(KILIMANI));
        click(map, R.id.btn_add_address);
        assertEquals("Address added successfully", ok());
        // The map's result code and intent are handed to the list by hand, which makes the list
        // reload and show both addresses.
        shadowOf(list).receiveResult(pick.intent, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
        Backend.waitFor(() -> shown(list).equals(List.of(WESTLANDS, KILIMANI)));

        row(list, 0, R.id.icon_delete).performClick();
        assertEquals("You can't delete default address.", ok());

        row(list, 1, R.id.address).performClick();
        assertEquals("Are you sure you want to mark this address as default?", ok());
        // Marking the default changes both the locally saved login data and the server's user
        // record, and both are checked.
        Backend.waitFor(() -> KILIMANI.equals(CommonData.getLoginData().getData().getUserDetails().getDefaultAddressId().getAddress()));
        JsonObject user = server.user(Backend.COUNTRY_CODE, Backend.PHONE);
        assertEquals(KILIMANI, user.getAsJsonObject("defaultAddressId").get("address").getAsString());

        // Once the default has moved, row 0 holds the first address, which is no longer the
        // default and can be deleted.
        row(list, 0, R.id.icon_delete).performClick();
        assertEquals("Are you sure you want to delete this address?", ok());
        Backend.waitFor(() -> shown(list).equals(List.of(KILIMANI)));
        // The server's own list of the user's addresses drops to one.
        assertEquals(1, server.user(Backend.COUNTRY_CODE, Backend.PHONE).getAsJsonArray("$addresses").size());
    }
}
