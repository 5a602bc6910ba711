package com.melsalia.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.melsalia.R;
import com.melsalia.models.orderbookingdata.BookingOrderCategory;
import com.melsalia.models.servicesdata.CategoriesData;
import com.melsalia.models.servicesdata.Datum;
import com.melsalia.server.BackendServer;
import com.melsalia.testing.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class BookingScratchTest {
    BackendServer server;

    @Before
    public void setUp() {
        server = Backend.fresh();
        Backend.signIn(true);
    }

    @Test
    public void cleaning() throws Exception {
        CategoriesData cats = new com.google.gson.Gson().fromJson(
                new java.io.InputStreamReader(getClass().getResourceAsStream("/server/backend.json")), JsonObject.class)
                .getAsJsonArray("categories").toString().isEmpty() ? null : null;
        // build category by parsing the catalogue as the app does
        final CategoriesData[] got = new CategoriesData[1];
        com.melsalia.retrofit.RestClient.getApiServicePojo().GetServices(new retrofit.Callback<CategoriesData>() {
            public void success(CategoriesData c, retrofit.client.Response r) { got[0] = c; }
            public void failure(retrofit.RetrofitError e) { throw new AssertionError(e); }
        });
        Backend.waitFor(() -> got[0] != null);
        Datum cat = got[0].getData().get(0);
        BookingOrderCategory bc = new BookingOrderCategory();
        bc.setId(cat.getId()); bc.setName(cat.getName()); bc.setSubcategory(cat.getSubcategories().get(0));
        Intent in = new Intent().putExtra("category", bc);
        BookingActivity a = Robolectric.buildActivity(BookingActivity.class, in).setup().get();

        a.findViewById(R.id.btn_book).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("MSG1 " + ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.textMessage)).getText());

        LinearLayout services = a.findViewById(R.id.services_layout);
        ((CheckBox) services.getChildAt(0).findViewById(R.id.chk_service)).setChecked(true);
        LinearLayout qs = services.getChildAt(0).findViewById(R.id.questions_layout);
        EditText q0 = qs.getChildAt(0).findViewById(R.id.input_answer);
        q0.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog d = ShadowDialog.getLatestDialog();
        ListView lv = d.findViewById(R.id.dlg_lvw);
        shadowOf(lv).populateItems();
        shadowOf(lv).performItemClick(1);
        System.out.println("Q0 " + q0.getText());
        EditText q1 = qs.getChildAt(1).findViewById(R.id.input_answer);
        q1.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        d = ShadowDialog.getLatestDialog();
        ListView lv2 = d.findViewById(R.id.dlg_priority_lvw);
        shadowOf(lv2).populateItems();
        ((CheckBox) lv2.getChildAt(0)).setChecked(true);
        ((CheckBox) lv2.getChildAt(2)).setChecked(true);
        d.findViewById(R.id.btn_submit).performClick();
        System.out.println("Q1 " + q1.getText());
        ((EditText) qs.getChildAt(2).findViewById(R.id.input_answer)).setText("No");

        a.findViewById(R.id.btn_book).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("MSG2 " + ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.textMessage)).getText());

        a.findViewById(R.id.txt_pricing).performClick();
        Intent pi = shadowOf(a).getNextStartedActivityForResult().intent;
        CleaningServicePricingActivity p = Robolectric.buildActivity(CleaningServicePricingActivity.class, pi).setup().get();
        ((EditText) p.findViewById(R.id.bedRoomsInput)).setText("4");
        ((EditText) p.findViewById(R.id.bathRoomsInput)).setText("2");
        ((EditText) p.findViewById(R.id.kitchensInput)).setText("1");
        ((EditText) p.findViewById(R.id.livingRoomsInput)).setText("1");
        p.findViewById(R.id.selectHouseSize).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView hl = ShadowDialog.getLatestDialog().findViewById(R.id.dlg_lvw);
        shadowOf(hl).populateItems();
        shadowOf(hl).performItemClick(1);
        p.findViewById(R.id.continueBooking).performClick();
        shadowOf(a).receiveResult(pi, Activity.RESULT_OK, shadowOf(p).getResultIntent());
        System.out.println("PRICE " + ((TextView) a.findViewById(R.id.txt_pricing)).getText());
        System.out.println("ADDR " + ((TextView) a.findViewById(R.id.txt_address)).getText());

        a.findViewById(R.id.rb_choose_provider).performClick();
        Backend.waitFor(() -> shadowOf(a).peekNextStartedActivityForResult() != null);
        Intent si = shadowOf(a).getNextStartedActivityForResult().intent;
        ServiceProviderListActivity s = Robolectric.buildActivity(ServiceProviderListActivity.class, si).setup().get();
        RecyclerView rv = s.findViewById(R.id.providers_recycle_view);
        rv.measure(0, 0); rv.layout(0, 0, 1000, 2000);
        System.out.println("PROVIDERS " + rv.getAdapter().getItemCount());
        rv.getChildAt(0).performClick();
        s.findViewById(R.id.btn_submit).performClick();
        shadowOf(a).receiveResult(si, Activity.RESULT_OK, shadowOf(s).getResultIntent());
        System.out.println("PROV " + ((TextView) a.findViewById(R.id.txt_provider)).getText());
        ((EditText) a.findViewById(R.id.input_comments)).setText("Ring twice");
        a.findViewById(R.id.btn_book).performClick();
        Backend.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        System.out.println("NEXT " + shadowOf(a).getNextStartedActivity().getComponent());
        System.out.println("ORDERS " + server.orders());
    }

    @Test
    public void schedule() throws Exception {
        final CategoriesData[] got = new CategoriesData[1];
        com.melsalia.retrofit.RestClient.getApiServicePojo().GetServices(new retrofit.Callback<CategoriesData>() {
            public void success(CategoriesData c, retrofit.client.Response r) { got[0] = c; }
            public void failure(retrofit.RetrofitError e) { throw new AssertionError(e); }
        });
        Backend.waitFor(() -> got[0] != null);
        Datum cat = got[0].getData().get(0);
        BookingOrderCategory bc = new BookingOrderCategory();
        bc.setId(cat.getId()); bc.setName(cat.getName()); bc.setSubcategory(cat.getSubcategories().get(1));
        BookingActivity a = Robolectric.buildActivity(BookingActivity.class, new Intent().putExtra("category", bc)).setup().get();
        System.out.println("PRICINGVIS " + a.findViewById(R.id.ll_pricing).getVisibility());
        a.findViewById(R.id.rb_schedule).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        android.app.DatePickerDialog dp = (android.app.DatePickerDialog) ShadowDialog.getLatestDialog();
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.add(java.util.Calendar.MINUTE, 60);
        dp.updateDate(c.get(1), c.get(2), c.get(5));
        dp.getButton(Dialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        android.app.TimePickerDialog tp = (android.app.TimePickerDialog) ShadowDialog.getLatestDialog();
        tp.updateTime(c.get(java.util.Calendar.HOUR_OF_DAY), c.get(java.util.Calendar.MINUTE));
        tp.getButton(Dialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("SOON " + ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.textMessage)).getText());
        a.findViewById(R.id.txt_schedule_time).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        dp = (android.app.DatePickerDialog) ShadowDialog.getLatestDialog();
        c.add(java.util.Calendar.DAY_OF_MONTH, 1);
        dp.updateDate(c.get(1), c.get(2), c.get(5));
        dp.getButton(Dialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        tp = (android.app.TimePickerDialog) ShadowDialog.getLatestDialog();
        tp.updateTime(10, 30);
        tp.getButton(Dialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("TIME " + ((TextView) a.findViewById(R.id.txt_schedule_time)).getText());
        LinearLayout services = a.findViewById(R.id.services_layout);
        ((CheckBox) services.getChildAt(0).findViewById(R.id.chk_service)).setChecked(true);
        LinearLayout qs = services.getChildAt(0).findViewById(R.id.questions_layout);
        ((EditText) qs.getChildAt(0).findViewById(R.id.input_answer)).setText("3");
        ((EditText) qs.getChildAt(1).findViewById(R.id.input_answer)).setText("Leather");
        a.findViewById(R.id.btn_book).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("MSG3 " + ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.textMessage)).getText());
        a.findViewById(R.id.rb_any_provider).performClick();
        java.lang.reflect.Field f = BookingActivity.class.getDeclaredField("finalBookingData"); f.setAccessible(true);
        com.melsalia.models.orderbookingdata.FinalBookingData fb = (com.melsalia.models.orderbookingdata.FinalBookingData) f.get(a);
        System.out.println("FB " + fb.getSoonestAvialable() + " " + fb.getAppointmentDate());
        a.findViewById(R.id.btn_book).performClick();
        Backend.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        System.out.println("ORDERS2 " + server.orders());
    }

    @Test
    public void itemsAndReopen() throws Exception {
        final CategoriesData[] got = new CategoriesData[1];
        com.melsalia.retrofit.RestClient.getApiServicePojo().GetServices(new retrofit.Callback<CategoriesData>() {
            public void success(CategoriesData c, retrofit.client.Response r) { got[0] = c; }
            public void failure(retrofit.RetrofitError e) { throw new AssertionError(e); }
        });
        Backend.waitFor(() -> got[0] != null);
        Datum cat = got[0].getData().get(1);
        BookingOrderCategory bc = new BookingOrderCategory();
        bc.setId(cat.getId()); bc.setName(cat.getName()); bc.setSubcategory(cat.getSubcategories().get(2));
        BookingActivity a = Robolectric.buildActivity(BookingActivity.class, new Intent().putExtra("category", bc)).setup().get();
        System.out.println("ITEMS0 " + ((TextView) a.findViewById(R.id.txt_pricing)).getText());
        a.findViewById(R.id.txt_pricing).performClick();
        Intent pi = shadowOf(a).getNextStartedActivityForResult().intent;
        ItemsList il = Robolectric.buildActivity(ItemsList.class, pi).setup().get();
        RecyclerView rv = il.findViewById(R.id.items_list);
        rv.measure(0, 0); rv.layout(0, 0, 1000, 5000);
        rv.getChildAt(0).findViewById(R.id.title).performClick();
        rv.getChildAt(2).findViewById(R.id.title).performClick();
        il.findViewById(R.id.finishItemSelection).performClick();
        shadowOf(a).receiveResult(pi, Activity.RESULT_OK, shadowOf(il).getResultIntent());
        System.out.println("ITEMS1 " + ((TextView) a.findViewById(R.id.txt_pricing)).getText());
        a.findViewById(R.id.rb_choose_provider).performClick();
        Backend.waitFor(() -> shadowOf(a).peekNextStartedActivityForResult() != null);
        Intent si = shadowOf(a).getNextStartedActivityForResult().intent;
        System.out.println("FIXED " + si.getBooleanExtra("isFixedPrice", true) + " " + si.getStringExtra("subcategory_id"));

        bc.setSubcategory(cat.getSubcategories().get(0));
        BookingActivity b = Robolectric.buildActivity(BookingActivity.class, new Intent().putExtra("category", bc)).setup().get();
        b.findViewById(R.id.txt_pricing).performClick();
        Intent qi = shadowOf(b).getNextStartedActivityForResult().intent;
        PaintingServicePricingActivity p = Robolectric.buildActivity(PaintingServicePricingActivity.class, qi).setup().get();
        ((EditText) p.findViewById(R.id.paintingInput)).setText("2");
        ((EditText) p.findViewById(R.id.gypsumInput)).setText("1");
        ((EditText) p.findViewById(R.id.areaInput)).setText("10");
        p.findViewById(R.id.continueBooking).performClick();
        shadowOf(b).receiveResult(qi, Activity.RESULT_OK, shadowOf(p).getResultIntent());
        System.out.println("PAINT " + ((TextView) b.findViewById(R.id.txt_pricing)).getText());
        b.findViewById(R.id.txt_pricing).performClick();
        Intent ri = shadowOf(b).getNextStartedActivityForResult().intent;
        System.out.println("REOPEN " + ri.getExtras());
    }
}
