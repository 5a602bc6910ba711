/*
 * Lists a fixed, hard-coded set of fixture services in a RecyclerView and returns how many of them
 * the user selected. getListData builds the list, hands it to ItemsAdapter and keeps it in
 * mItemList, so the finish button can count entries whose isSelected flag is set. That count goes
 * back to the caller as the selectedItemSize extra with RESULT_OK. Back press is ignored, so the
 * back key does not close the screen; the finish button ends it.
 */
package com.melsalia.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melsalia.R;
import com.melsalia.adapters.ItemsAdapter;
import com.melsalia.models.ordersData.Item;

import java.util.ArrayList;
import java.util.List;

public class ItemsList extends BaseActivity {

    private RecyclerView mRecyclerView;
    private RecyclerView.Adapter mAdapter;
    /**
     * getListData fills this during onCreate. The adapter is given this same list object, and the
     * click handler reads isSelected on its entries.
     */
    private List<Item> mItemList ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_items_list);

        mRecyclerView = (RecyclerView) findViewById(R.id.items_list);
        // getListData runs here, before any click can happen, and assigns mItemList, which the
        // finish button's handler depends on.
        mAdapter = new ItemsAdapter(getListData());
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(ItemsList.this);
        // The list is fully built before the adapter is set and is never added to or removed from
        // afterwards.
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mAdapter);

        //If the button is clicked
        Button complete_order = (Button) findViewById(R.id.finishItemSelection);
        complete_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Counts the selected entries. For example, picking Mirror and Sauna gives 2, and
                // each selected title is printed to standard output.
                int size = 0;

                for(int i = 0 ; i <= mItemList.size() - 1 ; i++) {
                    if(mItemList.get(i).isSelected()) {
                        size++;
                        System.out.println("title "+mItemList.get(i).getTitle());
                    }
                }


                // The intent names BookingActivity, but it is passed to setResult, so it serves
                // only as the result data returned to whichever activity started this one for a
                // result.
                Intent returnIntent = new Intent(ItemsList.this,BookingActivity.class);
                returnIntent.putExtra("selectedItemSize",size);

                // The caller receives RESULT_OK even when nothing is selected, with
                // selectedItemSize set to 0.
                setResult(Activity.RESULT_OK,returnIntent);
                finish();
            }
        });
    }

    /**
     * Creates a new list on each call and stores it in mItemList as a side effect. Each of the 40
     * entries takes a title and an estimated-time text.
     */
    private List<Item> getListData() {
         mItemList = new ArrayList<>();

        mItemList.add(new Item("Single Pc Water Closet","Estimated time 30 min"));
        mItemList.add(new Item("Couple Water Closet","Estimated time 30 min"));
        mItemList.add(new Item("Wall Hang Water Closset (Concealed Cistern) + Control Plate","Estimated time 2hrs"));
        mItemList.add(new Item("Turkish Type Water Closet","Estimated time 1hrs"));
        mItemList.add(new Item("Water Heater","Estimated time 30min"));
        mItemList.add(new Item("Urinal + Sensor Valve + Water Outlet (Urinal Partition Price - 100)","Estimated time 1hrs"));
        mItemList.add(new Item("Jaccuzi","Estimated time 2hrs"));
        mItemList.add(new Item("Steam Generator","Estimated time 2-4hrs"));
        mItemList.add(new Item("Sauna","Estimated time 3hrs"));
        mItemList.add(new Item("Bath Tub","Estimated time 1hrs"));
        mItemList.add(new Item("Soap Holder","Estimated time 5min"));
        mItemList.add(new Item("Soft Holder","Estimated time 5min"));
        mItemList.add(new Item("Towel Hanger","Estimated time 10min"));
        mItemList.add(new Item("Mirror","Estimated time 15min"));

        mItemList.add(new Item("Health faucets / Jet Spray WC","Estimated time less than 30min"));
        mItemList.add(new Item("Hand Dryer","Estimated time less than 30min"));
        mItemList.add(new Item("Soap Dispenser","Estimated time less than 30min"));
        mItemList.add(new Item("Angle Valve","Estimated time less than 30min"));
        mItemList.add(new Item("Pressure Reducing Valve","Estimated time less than 30min"));
        mItemList.add(new Item("Air Release Valves","Estimated time less than 30min"));
        mItemList.add(new Item("Water Taps / Hose BIBs","Estimated time less than 30min"));
        mItemList.add(new Item("Water Heater / Boiler / Geyser (50 L)  (100L ??)","Estimated time less than 30min"));
        mItemList.add(new Item("Floor Gully with P-Smell Trap & Accessories","Estimated time less than 30min"));
        mItemList.add(new Item("Toiler Brush Holder","Estimated time less than 30min"));

        mItemList.add(new Item("Shower Enclosure(Corner Type)","Estimated time 2hrs"));
        mItemList.add(new Item("Shower Enclosure Front Side)","Estimated time 2hrs"));
        mItemList.add(new Item("Shower Tray + Floor Drain","Estimated time 30min"));
        mItemList.add(new Item("Shower Point With Fitting","Estimated time 30min"));
        mItemList.add(new Item("Mixer Point With Fitting","Estimated time 30min"));
        mItemList.add(new Item("Metal Hose","Estimated time less than 30min"));
        mItemList.add(new Item("Shower Arm","Estimated time less than 30min"));
        mItemList.add(new Item("Shower Head","Estimated time less than 30min"));
        mItemList.add(new Item("Single Level Diverter","Estimated time less than 1hr"));
        mItemList.add(new Item("Shower Panel","Estimated time less than 30min"));
        mItemList.add(new Item("Shower Hook / Holder","Estimated time less than 30min"));

        mItemList.add(new Item("Hand wash basin full pedistal","Estimated time 15min"));
        mItemList.add(new Item("Hand wash basin half pedistal","Estimated time less than 1hr"));
        mItemList.add(new Item("Hand Wash Basin Table top","Estimated time less than 1hr"));
        mItemList.add(new Item("Hand Wash Basin Counter top","Estimated time less than 1hr"));
        mItemList.add(new Item("Hand Wash Basin Under Counter","Estimated time less than 1hr"));



        return mItemList;
    }

    /**
     * Overridden with an empty body that does not call super, so the back key neither finishes
     * this screen nor returns a result.
     */
    @Override
    public void onBackPressed() {
        //back press disabled.
    }

}
