/*
 * Shows the user's saved addresses in a vertical RecyclerView and lets the user pick one. The list
 * first comes from cached CommonData address data, then is replaced by a fresh server response
 * that is also saved back to CommonData. The intent extras from_booking_screen and
 * default_address_id set how the adapter behaves and which address is preselected. The toolbar's
 * add action opens MapsActivity, and on RESULT_OK the list reloads from CommonData. The proceed
 * button returns the selected address to the caller as the "address_data" extra with RESULT_OK.
 */
package com.melsalia.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melsalia.R;
import com.melsalia.adapters.AddressesAdapter;
import com.melsalia.customdialogs.CommonDialog;
import com.melsalia.loadingindicator.LoadingBox;
import com.melsalia.models.addressess.AddressesData;
import com.melsalia.retrofit.ErrorCodes;
import com.melsalia.retrofit.RestClient;
import com.melsalia.utils.CommonData;
import com.melsalia.utils.Log;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class AddressListActivity extends BaseActivity implements View.OnClickListener {
    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLayoutManager;
    private AddressesAdapter mAdapter;
    private Button btnProceed;
    /**
     * True whenever the from_booking_screen extra is present; the extra's value is never read.
     */
    private Boolean fromBookingScreen = false;
    /**
     * Stays empty when the caller passes no default_address_id extra.
     */
    private String defaultAddressId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_list);
        setToolbar();
        if (getIntent().hasExtra("from_booking_screen")) {
            fromBookingScreen = true;
        }

        if (getIntent().hasExtra("default_address_id")) {
            defaultAddressId = getIntent().getStringExtra("default_address_id");
        }

        // init must run before the server call, because the call's success callback uses mAdapter.
        init();
        getAllAddressServerCAll();
    }


    public void init() {
        btnProceed = (Button) findViewById(R.id.btn_proceed);
        btnProceed.setOnClickListener(this);
        // When not opened from booking, the button reads "DONE"; otherwise it keeps its label from
        // the layout.
        if(!fromBookingScreen){
            btnProceed.setText("DONE");
        }


        mRecyclerView = findViewById(R.id.addresses_recycle_view);
        // False because the number of items changes when the server response or a newly added
        // address arrives.
        mRecyclerView.setHasFixedSize(false);
        mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(RecyclerView.VERTICAL);
        mRecyclerView.setLayoutManager(mLayoutManager);


        // Cached addresses show at once; with no cache, the adapter starts with an empty list
        // until the server answers.
        if (CommonData.getAddressesData() != null) {

            mAdapter = new AddressesAdapter(this, CommonData.getAddressesData().getData(), fromBookingScreen, defaultAddressId);
        }
        else{
            mAdapter = new AddressesAdapter(this, new ArrayList<>(), fromBookingScreen, defaultAddressId);
        }

        mRecyclerView.setAdapter(mAdapter);
    }


    private void setToolbar() {
        TextView mTitle = findViewById(R.id.toolbar_title);
        mTitle.setText("Saved Addresses");
        Toolbar toolbar = findViewById(R.id.toolbar);

        if (toolbar != null) {
            setSupportActionBar(toolbar);
            // The built-in title is hidden because the toolbar_title TextView set above shows the
            // screen title.
            getSupportActionBar().setDisplayShowTitleEnabled(false);

            toolbar.setNavigationIcon(R.drawable.icon_nav_back);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });

            toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    switch (item.getItemId()) {
                        case R.id.action_add:
                            Log.v("terms clicked", "terms clicked");
                            // Opens the map screen in add-address mode; its result is handled in
                            // onActivityResult under ADD_ADDRESS_REQUEST_CODE.
                            Intent intent = new Intent(AddressListActivity.this, MapsActivity.class);
                            intent.putExtra("from_addresses_activity", true);
                            startActivityForResult(intent, ADD_ADDRESS_REQUEST_CODE);
                            break;
                    }
                    return false;
                }
            });

        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_address_activity, menu);
        // Returning true lets the inflated menu, which holds the add action, be shown.
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other results and request codes are ignored; the new list is read from CommonData, not
        // from the returned Intent.
        if (resultCode == RESULT_OK) {
            if (requestCode == ADD_ADDRESS_REQUEST_CODE) {
                //add new address
                mAdapter.setDataAndRefreash(CommonData.getAddressesData().getData());
                Log.v("adapter setDataAndRefreash ", "adapter setDataAndRefreash ");
            }
        }
    }


    //----------Get all addresses api call

    public void getAllAddressServerCAll() {
        // The loading dialog appears only on the first load with no cache; when cached addresses
        // exist, the refresh runs without blocking the visible list.
        if (CommonData.getAddressesData() == null) {
            LoadingBox.showLoadingDialog(this, "Loading...");
        }
        // Needs saved login data; the access token goes in the header as "bearer <token>".
        String authorization_key = "bearer " + CommonData.getLoginData().getData().getAccessToken();
        RestClient.getApiServicePojo().getAllAddress(authorization_key, new Callback<AddressesData>() {
            @Override
            public void success(AddressesData addressData, Response response) {
                LoadingBox.dismissLoadingDialog();
                // The response is saved first, so the adapter and any later screen both read the
                // same stored list.
                CommonData.saveAddressesData(addressData);
                mAdapter.setDataAndRefreash(CommonData.getAddressesData().getData());
            }

            @Override
            public void failure(RetrofitError error) {
                LoadingBox.dismissLoadingDialog();
                // Error handling is passed to ErrorCodes with this activity; the list keeps
                // whatever data it showed before the call.
                ErrorCodes.checkCode(AddressListActivity.this, error, true);
            }
        });
    }



    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.btn_proceed){
            // With nothing selected, a dialog asks the user to choose and the screen stays open.
            if(mAdapter.getSelectedAddress() == null){
                CommonDialog.With(this).Show("Please choose address first.");
            }
            else {
                Intent intent = new Intent();
                // The caller receives the selected address in onActivityResult under the
                // "address_data" key.
                intent.putExtra("address_data",mAdapter.getSelectedAddress());
                Log.v("selected address = ",mAdapter.getSelectedAddress().getAddress());
                setResult(RESULT_OK,intent);
                finish();
            }
        }
    }
}
