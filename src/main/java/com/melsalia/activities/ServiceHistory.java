/*
 * Shows the customer's orders in two tabs, upcoming and completed, each a BookedServices fragment
 * created with a flag. Every onResume fetches the full order list, showing a blocking loading
 * dialog only when no history is cached yet. On success the result is saved through CommonData and
 * both fragments are told to update. The adapter keeps the fragment instances so that callback can
 * reach the ones actually on screen.
 */
package com.melsalia.activities;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.melsalia.R;
import com.melsalia.fragments.BookedServices;
import com.melsalia.loadingindicator.LoadingBox;
import com.melsalia.models.ordersData.MyOrders.OrderHistory;
import com.melsalia.retrofit.ErrorCodes;
import com.melsalia.retrofit.RestClient;
import com.melsalia.utils.CommonData;
import com.melsalia.utils.CommonUtils;
import com.melsalia.utils.Log;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ServiceHistory extends BaseActivity {
    ViewPager viewPager;
    ScreenSlidePagerAdapter adapter;
    TabLayout slidingTabStrip;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_history);
        setToolbar();
        init();
    }

    public  void init(){
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        slidingTabStrip = (TabLayout) findViewById(R.id.tabs);
        adapter = new ScreenSlidePagerAdapter(getSupportFragmentManager());
        // Tab order matters: the fetch callback addresses the upcoming list as index 0 and the
        // completed list as index 1.
        adapter.addFragment(BookedServices.newInstance(true),"UPCOMING");
        adapter.addFragment(BookedServices.newInstance(false),"COMPLETED");
        viewPager.setAdapter(adapter);
        slidingTabStrip.setupWithViewPager(viewPager);
    }

    private void setToolbar(){
        TextView title = (TextView)findViewById(R.id.toolbar_title);
        title.setText("Service History");
        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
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

    /**
     * The flag only controls showing the dialog; both callbacks call dismiss either way.
     */
    public void getAllOrdersListServerCall(final Boolean isShowPloader) {
        if(isShowPloader){
            LoadingBox.showLoadingDialog(this, "Loading...");
        }
        String sessionToken = CommonData.getLoginData().getData().getAccessToken();
        sessionToken = "bearer " + sessionToken;
        RestClient.getApiServicePojo().getAllOrders(sessionToken,new Callback<OrderHistory>() {
            @Override
            public void success(OrderHistory data, Response response) {
                LoadingBox.dismissLoadingDialog();
                Log.v("getAllOrders",CommonUtils.beanToString(data));
                // The cache is written before the tabs are refreshed. The casts rely on positions
                // 0 and 1 holding the BookedServices instances added in init.
                CommonData.saveOrderHistoryData(data);
                ((BookedServices)adapter.mFragmentList.get(0)).updateAndNotifiy();
                ((BookedServices)adapter.mFragmentList.get(1)).updateAndNotifiy();
            }
            @Override
            public void failure(RetrofitError error) {
                LoadingBox.dismissLoadingDialog();
                ErrorCodes.checkCode(ServiceHistory.this,error,true);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first visit, with nothing cached, shows the loader; later resumes refresh silently
        // over the cached list.
        if(CommonData.getOrderHistoryData() == null){
            getAllOrdersListServerCall(true);
        }else{
            getAllOrdersListServerCall(false);
        }
    }

    /**
     * Returns the fragment instances created in init instead of building new ones. The two lists
     * are parallel and stay in step only through addFragment. After the activity is recreated the
     * pager shows the fragments it restored, so instantiateItem puts those in the list.
     */
    private class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Indexed by tab position, parallel to the title list.
         */
        public final List<Fragment> mFragmentList = new ArrayList<>();
        public final List<String> mFragmentTitleList = new ArrayList<>();

        public ScreenSlidePagerAdapter(FragmentManager fm) {
            super(fm);

        }

        @Override
        public Fragment getItem(int position) {
            // Returns the stored instance rather than creating a new one.
            return mFragmentList.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            // set does not grow the list, so every position must already have been filled by
            // addFragment before the pager asks for it.
            mFragmentList.set(position, fragment);
            return fragment;
        }

        @Override
        public int getCount() {
            // The page count is the number of fragments added, so all tabs must be added before
            // setAdapter.
            return mFragmentList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }

        /**
         * Keeps the fragment and title lists the same length; this is the only place either list
         * grows.
         */
        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }
    }
}
