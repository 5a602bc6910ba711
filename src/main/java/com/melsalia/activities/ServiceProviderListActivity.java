/*
 * Shows a vertical list of service providers passed in through the launching intent and returns
 * the one the user picks. onCreate reads the providers data, sub-category id and fixed-price flag
 * from the intent extras, then init builds the RecyclerView and gives these values to the adapter,
 * which keeps track of the selection. The submit button reads that selection back from the adapter
 * and, if there is one, finishes with RESULT_OK and the provider in the "service_provider" extra.
 */
package com.melsalia.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melsalia.R;
import com.melsalia.adapters.ServiceProviderAdapter;
import com.melsalia.customdialogs.CommonDialog;
import com.melsalia.models.serviceproviders.ProvidersData;

public class ServiceProviderListActivity extends BaseActivity implements View.OnClickListener {

    private ServiceProviderAdapter mAdapter;
    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLayoutManager;
    Button btnSubmit;
    ProvidersData providersData;
    String subCategoryId = "";
    boolean isFixedPrice = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_provider_lst);
        setToolbar();
        providersData = (ProvidersData) getIntent().getSerializableExtra("providers_data");
        subCategoryId = getIntent().getStringExtra("subcategory_id");
        // A missing "isFixedPrice" key reads as false.
        isFixedPrice = getIntent().getExtras().getBoolean("isFixedPrice");
        // The extras must be read before init runs, because the adapter receives them when it is
        // built and does not read them again.
        init();
    }

    public void init() {
        btnSubmit = (Button) findViewById(R.id.btn_submit);
        btnSubmit.setOnClickListener(this);
        mRecyclerView = findViewById(R.id.providers_recycle_view);
        mRecyclerView.setHasFixedSize(false);
        mLayoutManager = new LinearLayoutManager(this);
        // Providers are stacked top to bottom in one column.
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLayoutManager);

        mAdapter = new ServiceProviderAdapter(this, providersData, subCategoryId, isFixedPrice);

        mRecyclerView.setAdapter(mAdapter);
    }

    private void setToolbar() {
        TextView toolbar_title = findViewById(R.id.toolbar_title);
        toolbar_title.setText("Select Service Provider");
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            toolbar.setNavigationIcon(R.drawable.icon_nav_back);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
    }


    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_submit) {
            // Submitting without a selection only shows a message and keeps the list open so the
            // user can choose.
            if (mAdapter.getSelectedProvider() == null) {
                CommonDialog.With(this).Show("Please choose service provider first.");
                return;
            }
            // The chosen provider goes back to the launching activity as the activity result,
            // under the "service_provider" key.
            Intent intent = new Intent();
            intent.putExtra("service_provider", mAdapter.getSelectedProvider());
            setResult(RESULT_OK, intent);
            finish();
        }
    }
}
