/*
 * Shows the home screen: a navigation drawer of menu entries and a vertical stack of service
 * categories, each with a horizontal row of subcategories. onCreate wires the toolbar, views and
 * drawer menu, then loads categories. Cached data from CommonData is drawn at once when present,
 * and the server is always asked for fresh data; a pull-to-refresh repeats that load. Drawer
 * entries close the drawer and start other screens after a short delay, while logout calls the
 * server and clears stored data on success. When the stored login data flags an outdated app
 * version, a dialog offers to open the app's store page.
 */
package com.melsalia.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.melsalia.R;
import com.melsalia.adapters.SubCategoriesAdapter;
import com.melsalia.customdialogs.CommonDialog;
import com.melsalia.loadingindicator.LoadingBox;
import com.melsalia.models.CommonResponse;
import com.melsalia.models.servicesdata.CategoriesData;
import com.melsalia.retrofit.ErrorCodes;
import com.melsalia.retrofit.RestClient;
import com.melsalia.utils.CommonData;
import com.melsalia.utils.CommonUtils;
import com.melsalia.utils.Log;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class HomeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * getServicesData checks this layout's refreshing state to decide whether cached categories
     * are drawn first, and both server callbacks reset that state.
     */
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private DrawerLayout drawerLayout;
    private RelativeLayout drawerBackBtn;
    private TextView menuProfile, menuShare, menuLogout, menuServiceHistory,menuCustomerSupport;
    /**
     * Holds one inflated row per category; setCategoriesData clears it before rebuilding, so
     * repeated loads do not stack duplicate rows.
     */
    private LinearLayout mContainerView;
    private LayoutInflater inflater;
    /**
     * Reassigned for every category row in setCategoriesData, so after a build it refers only to
     * the last row's manager.
     */
    private LinearLayoutManager mLayoutManager;
    private View sideMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        // setToolbar's navigation click uses drawerLayout, which init assigns. init must also run
        // before getServicesData, which reads mSwipeRefreshLayout and mContainerView.
        setToolbar();
        init();
        menuInit();
        getServicesData();
        // The flag is a boxed Boolean taken from the stored login response, and the if below
        // unboxes it, so the login data must already hold a non-null value here.
        final Boolean showUpdateBtn=CommonData.getLoginData().getData().getUserDetails().getNot_latest_app_version();

        if(showUpdateBtn){
            CommonDialog.With(this).Show("Updated version of melsalia is available. Please update your application.", new CommonDialog.ConfirmationDialogCallbacks() {
                @Override
                public void onOkClicked() {
                    final String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
                    try {
                        // Builds a view intent for the store listing of this app's own package id,
                        // to be handled by whatever app answers it.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri
                                .parse("http://play.google.com/store/apps/details?id=" + appPackageName));
                        // CLEAR_TASK together with NEW_TASK starts the viewer in its own task and
                        // clears any task it would have joined.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK |
                                Intent.FLAG_ACTIVITY_NEW_TASK);
                        // Any exception from the start, such as no app able to handle the link, is
                        // caught and ignored, and the user stays on this screen.
                        startActivity(intent);
                    } catch (Exception anfe) {
                        // Do nothing
                    }
                }

                @Override
                public void onCancelClicked() {
                }
            });
        }
    }

    public void init() {
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerBackBtn = (RelativeLayout) findViewById(R.id.drawer_back_btn);
        drawerBackBtn.setOnClickListener(this);

        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.activity_main_swipe_refresh_layout);
        mSwipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(getApplicationContext(), R.color.azure),
                ContextCompat.getColor(getApplicationContext(), R.color.saffron));
        // A pull gesture reloads categories. Since the layout is then refreshing, getServicesData
        // shows the loading dialog instead of redrawing the cache.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getServicesData();
            }
        });
        mContainerView = (LinearLayout) findViewById(R.id.categories_container);
        // Kept for setCategoriesData, which inflates one category row per entry.
        inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
    }

    public void menuInit() {
        menuLogout = (TextView) findViewById(R.id.menu_logout);
        menuLogout.setOnClickListener(this);

        menuProfile = (TextView) findViewById(R.id.menu_profile);
        menuProfile.setOnClickListener(this);

        menuShare = (TextView) findViewById(R.id.menu_share);
        menuShare.setOnClickListener(this);

        menuServiceHistory = (TextView) findViewById(R.id.menu_service_history);
        menuServiceHistory.setOnClickListener(this);

        menuCustomerSupport=(TextView) findViewById(R.id.menu_customer_support);
        menuCustomerSupport.setOnClickListener(this);
        // The refer-and-earn entry is matched in onClick by its id, so it needs no stored field.
        findViewById(R.id.menu_refer_and_earn).setOnClickListener(this);

        sideMenu= findViewById(R.id.sideMenu);
        // The side menu container gets this listener, but onClick has no case for its id, so a tap
        // on it is consumed and nothing else happens.
        sideMenu.setOnClickListener(this);
    }


    private void setToolbar() {
        TextView toolbar_title = (TextView) findViewById(R.id.toolbar_title);
        toolbar_title.setText("Browse Services");
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The action bar is set, and the navigation icon made to open the drawer from the start
        // edge, only when the toolbar view exists.
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            toolbar.setNavigationIcon(R.drawable.icon_nav_menu);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    drawerLayout.openDrawer(Gravity.START);
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // Routes by the clicked view's id. Ids with no case fall through and do nothing.
        switch (v.getId()) {
            case R.id.menu_logout:
                // Logout proceeds only after the user confirms; cancel leaves everything as it is.
                CommonDialog.With(HomeActivity.this).Show("Are you sure you want to logout?", new CommonDialog.ConfirmationDialogCallbacks() {
                    @Override
                    public void onOkClicked() {
                        logoutServerCall();
                    }

                    @Override
                    public void onCancelClicked() {
                    }
                });
                break;

            case R.id.menu_profile:
                drawerLayout.closeDrawers();
                // ProfileActivity starts 300 ms after the drawer is told to close, and its result
                // is handled in onActivityResult.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(HomeActivity.this, ProfileActivity.class);
                        startActivityForResult(intent, UPDATE_PROFILE_PHONE_NUMBER_REQUEST_CODE);
                    }
                }, 300);
                break;

            case R.id.menu_service_history:
                openActivity(ServiceHistory.class);
                break;

            case R.id.menu_share:
                drawerLayout.closeDrawers();
                Intent sharingIntent = new Intent();
                sharingIntent.setAction(Intent.ACTION_SEND);

                // The share text embeds the logged-in user's name, read from the stored login
                // data.
                String weburi = "Hello, your friend " + CommonData.getLoginData().getData().getUserDetails().getName() + " has recommended you to use Melsalia to complete Home chores/fix issues. Download it at https://bit.ly/MelsaliaApp";
                sharingIntent.putExtra(Intent.EXTRA_TEXT, weburi);
                sharingIntent.setType("text/plain");

                String message = "Share using?";

                // A chooser lets the user pick the app that sends the plain-text message.
                startActivity(Intent.createChooser(sharingIntent, message));
                break;

            case R.id.menu_customer_support:
                openActivity(CustomerSupport.class);
                break;

            case R.id.menu_refer_and_earn:
                openActivity(ReferAndEarnActivity.class);
                break;

            case R.id.drawer_back_btn:
                drawerLayout.closeDrawers();
                break;
        }
    }

    public void logoutServerCall() {
        LoadingBox.showLoadingDialog(this, "Loading...");
        // The access token from the stored login data is sent as the authorization value with a
        // bearer prefix.
        String auth="bearer "+CommonData.getLoginData().getData().getAccessToken();
        RestClient.getApiServicePojo().Logout(auth,"To_Avoid_Null_Body", new Callback<CommonResponse>() {

            @Override
            public void success(CommonResponse commonResponse, Response response) {
                LoadingBox.dismissLoadingDialog();
                // Stored data is cleared only after the server accepts the logout. On failure the
                // user stays logged in, and ErrorCodes handles the error.
                CommonData.ClearData(getApplicationContext());
                CommonUtils.GoToActivity(HomeActivity.this, MainActivity.class);
            }

            @Override
            public void failure(RetrofitError error) {
                LoadingBox.dismissLoadingDialog();
                ErrorCodes.checkCode(HomeActivity.this, error, true);
            }
        });
    }

    /**
     * Shared by the drawer entries. It closes the drawer, then starts the given activity 300 ms
     * later through a Handler created on the calling thread.
     */
    public void openActivity(final Class aClass){
        drawerLayout.closeDrawers();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(HomeActivity.this, aClass);
                startActivity(intent);
            }
        }, 300);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from ProfileActivity with the phone-number request code does
        // this. It opens MainActivity with the open_otp_screen extra set to true, then finishes
        // this screen.
        if (resultCode == RESULT_OK && requestCode == UPDATE_PROFILE_PHONE_NUMBER_REQUEST_CODE) {
            Intent intent = new Intent(HomeActivity.this, MainActivity.class);
            intent.putExtra("open_otp_screen", true);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Example: on first launch the cache is null, so the loading dialog shows and rows appear only
     * when the server answers. Later, with a cache and no pull in progress, cached rows appear at
     * once and are rebuilt when the fresh data arrives.
     */
    public void getServicesData() {
        if (CommonData.getCategoriesData() != null && !mSwipeRefreshLayout.isRefreshing()) {
            setCategoriesData();
        } else {
            LoadingBox.showLoadingDialog(this, "Loading...");
        }

        RestClient.getApiServicePojo().GetServices(new Callback<CategoriesData>() {

            @Override
            public void success(CategoriesData categoriesData, Response response) {
                LoadingBox.dismissLoadingDialog();
                // Fresh data replaces the cache before the rebuild, so setCategoriesData reads the
                // new list.
                CommonData.saveCategoriesData(categoriesData);
                Log.v("Services data = ", CommonUtils.beanToString(categoriesData));
                setCategoriesData();
                mSwipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void failure(RetrofitError error) {
                LoadingBox.dismissLoadingDialog();
                // The refresh spinner is stopped on the failure path as well, so a failed pull
                // does not leave it spinning.
                mSwipeRefreshLayout.setRefreshing(false);
                ErrorCodes.checkCode(HomeActivity.this, error, true);
            }
        });
    }


    /**
     * Reads the categories from CommonData, so saved data must exist. Each category gets a row
     * showing its name and a horizontal RecyclerView whose SubCategoriesAdapter receives that
     * category.
     */
    public void setCategoriesData() {
        mContainerView.removeAllViews();
        for (int i = 0; i < CommonData.getCategoriesData().getData().size(); i++) {
            View v = inflater.inflate(R.layout.item_category, null);

            TextView label = (TextView) v.findViewById(R.id.txt_category_name);
            label.setText(CommonData.getCategoriesData().getData().get(i).getName());

            RecyclerView recyclerView = (RecyclerView) v.findViewById(R.id.my_recycler_view);
            recyclerView.setHasFixedSize(false);
            mLayoutManager = new LinearLayoutManager(this);
            mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            recyclerView.setLayoutManager(mLayoutManager);

            RecyclerView.Adapter mAdapter = new SubCategoriesAdapter(HomeActivity.this, CommonData.getCategoriesData().getData().get(i));
            recyclerView.setAdapter(mAdapter);

            mContainerView.addView(v);
        }
    }


}
