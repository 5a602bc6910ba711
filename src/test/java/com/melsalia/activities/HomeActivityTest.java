/*
 * Tests HomeActivity against a fresh backend replacement with a signed-in user. It covers the
 * category list, drawn first from the saved catalogue and then from the server, and a pull to
 * refresh. It also covers opening a booking from a subcategory tile, logout, the side menu's
 * entries, the refer screen and the update prompt for an outdated app. open waits for the three
 * served categories before a test goes on, and categories reads the names shown.
 */
package com.melsalia.activities;

import static com.melsalia.testing.Ui.click;
import static com.melsalia.testing.Ui.next;
import static com.melsalia.testing.Ui.ok;
import static com.melsalia.testing.Ui.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.melsalia.R;
import com.melsalia.models.servicesdata.CategoriesData;
import com.melsalia.models.userdata.LoginData;
import com.melsalia.server.BackendServer;
import com.melsalia.testing.Backend;
import com.melsalia.testing.Ui;
import com.melsalia.utils.CommonData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** Jobs 7 and 8: the home screen's categories, its side menu, logout, share, support, refer and earn. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    private BackendServer server;

    @Before
    public void setUp() {
        server = Backend.fresh();
        Backend.signIn(true);
    }

    /**
     * Reads each category row's name from the container's children, in display order.
     */
    private static List<String> categories(HomeActivity home) {
        ViewGroup rows = home.findViewById(R.id.categories_container);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            names.add(((TextView) rows.getChildAt(i).findViewById(R.id.txt_category_name)).getText().toString());
        }
        return names;
    }

    private static HomeActivity open() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The served catalogue has three categories, so three rows mean the server's answer has
        // been drawn.
        Backend.waitFor(() -> categories(home).size() == 3);
        return home;
    }

    @Test
    public void categoriesDrawnFromCacheThenServerAndRefreshedByPull() throws Exception {
        // A one-category catalogue saved before the screen is created stands for the cache. Only
        // create runs before the first check, so that check sees the cached list; the server's
        // three categories replace it after the rest of the lifecycle and a wait.
        CommonData.saveCategoriesData(new Gson().fromJson(
                "{\"data\":[{\"_id\":\"c-old\",\"name\":\"Gardening\",\"subcategories\":[]}]}", CategoriesData.class));
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).create();
        HomeActivity home = controller.get();
        assertEquals(List.of("Gardening"), categories(home));
        controller.start().resume().visible();
        Backend.waitFor(() -> categories(home).size() == 3);
        assertEquals(List.of("Cleaning", "Home Improvement", "Satellite Dish"), categories(home));

        // The catalogue changes on the server; the user pulls the list down.
        server.data.getAsJsonArray("categories").remove(1);
        // A pull shows the spinner and, once its animation ends, calls the listener the screen set (Robolectric
        // draws nothing, so the test makes that call).
        SwipeRefreshLayout swipe = home.findViewById(R.id.activity_main_swipe_refresh_layout);
        // Puts the layout in the refreshing state, which the screen must clear once the new list
        // arrives; the wait checks both.
        swipe.setRefreshing(true);
        // mListener is private, so reflection is used to reach the refresh handler the screen set.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        Backend.waitFor(() -> categories(home).size() == 2 && !swipe.isRefreshing());
        // Removing index 1 on the server leaves the first and third categories.
        assertEquals(List.of("Cleaning", "Satellite Dish"), categories(home));
    }

    @Test
    public void subcategoryTapOpensBookingWithIt() {
        HomeActivity home = open();
        // The second category row holds a nested list of its subcategories, where position 2 is
        // Plumbing.
        RecyclerView row = ((ViewGroup) home.findViewById(R.id.categories_container)).getChildAt(1)
                .findViewById(R.id.my_recycler_view);
        // Ui.await waits for the nested list to bind position 2.
        View plumbing = Ui.await(() -> row.findViewHolderForAdapterPosition(2)).itemView;
        assertEquals("Plumbing", ((TextView) plumbing.findViewById(R.id.firstLine)).getText().toString());
        // Glide loads the subcategory's photo from the server into the tile.
        ImageView icon = plumbing.findViewById(R.id.icon);
        // The image arrives asynchronously, so the test waits for a drawable to be set.
        assertNotNull(Ui.await(icon::getDrawable));
        plumbing.performClick();

        // next(home) gives the intent the tile started.
        Intent booking = next(home);
        assertEquals(BookingActivity.class.getName(), booking.getComponent().getClassName());
        BookingActivity screen = Robolectric.buildActivity(BookingActivity.class, booking).setup().get();
        assertEquals("Plumbing", text(screen, R.id.toolbar_title));
    }

    @Test
    public void logoutEndsTheSessionOnTheServerAndShowsSignIn() {
        HomeActivity home = open();
        click(home, R.id.menu_logout);
        assertEquals("Are you sure you want to logout?", ok());
        // One confirmation ends the session on both sides: the local login is cleared and the
        // server's $token entry for the user is removed.
        assertEquals(MainActivity.class.getName(), next(home).getComponent().getClassName());
        assertTrue(home.isFinishing());
        assertNull(CommonData.getLoginData());
        assertFalse(server.user(Backend.COUNTRY_CODE, Backend.PHONE).has("$token"));
    }

    @Test
    public void drawerOpensCustomerSupportReferAndEarnAndShare() {
        HomeActivity home = open();
        click(home, R.id.menu_customer_support);
        Intent support = next(home);
        assertEquals(CustomerSupport.class.getName(), support.getComponent().getClassName());
        CustomerSupport screen = Robolectric.buildActivity(CustomerSupport.class, support).setup().get();
        click(screen, R.id.btn_call);
        Intent dial = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The dial URI is built from the same string resource the screen uses for the support
        // number.
        assertEquals("tel:" + screen.getString(R.string.support_phone), dial.getDataString());

        // Home stays open while the support screen runs, so its drawer entries are tapped again
        // afterwards.
        click(home, R.id.menu_refer_and_earn);
        assertEquals(ReferAndEarnActivity.class.getName(), next(home).getComponent().getClassName());

        click(home, R.id.menu_share);
        // Sharing goes through a chooser, so the send intent is read from the chooser's
        // EXTRA_INTENT.
        Intent share = next(home).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Hello, your friend Test User has recommended"));
    }

    @Test
    public void referAndEarnShowsTheServersFiguresAndTheUsersCode() {
        // The referral code comes from the server's user record; the screen is awaited until it
        // shows that same code.
        String code = server.user(Backend.COUNTRY_CODE, Backend.PHONE).get("referral_code").getAsString();
        ReferAndEarnActivity refer = Robolectric.buildActivity(ReferAndEarnActivity.class).setup().get();
        Backend.waitFor(() -> text(refer, R.id.tvReferCode).equals(code));
        // Both texts are read only after the code appears, once the screen's data has loaded.
        assertEquals("Invite your friends and get Birr. 100 and the new user gets Birr. 50 when the new user"
                + " successful completes a order.", text(refer, R.id.tv_refferer_benifits));
        assertEquals("My Referral Bonus : Birr. 0", text(refer, R.id.tv_my_earnings));
        click(refer, R.id.btnShare);
        Intent share = shadowOf(refer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text must carry the user's own code after "CODE : ".
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("CODE : " + code));
    }

    @Test
    public void outdatedAppOffersTheStorePage() {
        LoginData login = CommonData.getLoginData();
        // Flags the saved login as an older app version before the screen is built, so the prompt
        // appears as home opens.
        login.getData().getUserDetails().setNot_latest_app_version(true);
        CommonData.saveLoginData(login);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertEquals("Updated version of melsalia is available. Please update your application.", ok());
        // Confirming the prompt starts a view intent for the store page of this app's package.
        assertEquals("http://play.google.com/store/apps/details?id=com.melsalia", next(home).getDataString());
    }
}
