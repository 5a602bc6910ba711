package com.melsalia.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.melsalia.R;
import com.melsalia.fragments.LoginAppFragment;
import com.melsalia.fragments.OTPFragment;
import com.melsalia.fragments.SignUpFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Host of the sign-in screens: two tabs, sign in (LoginAppFragment) and sign up (SignUpFragment).
 * ReplaceFragment brings a screen to the front over the tabs; Back takes it away again. The extra
 * open_otp_screen opens the OTP screen at once.
 */
public class MainActivity extends BaseActivity {
    ViewPager viewPager;
    TabLayout tabs;
    View fragmentContainer;
    TabsAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        init();
        if (savedInstanceState == null && getIntent().getBooleanExtra("open_otp_screen", false)) {
            ReplaceFragment(new OTPFragment(), "OTPFragment");
        }
    }

    public void init() {
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        tabs = (TabLayout) findViewById(R.id.tabs);
        fragmentContainer = findViewById(R.id.fragment_container);
        adapter = new TabsAdapter(getSupportFragmentManager());
        adapter.addFragment(new LoginAppFragment(), "SIGN IN");
        adapter.addFragment(new SignUpFragment(), "SIGN UP");
        viewPager.setAdapter(adapter);
        tabs.setupWithViewPager(viewPager);

        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                showFrontScreen();
            }
        });
        showFrontScreen();
    }

    /**
     * Shows the fragment over the tabs, with Back returning to what was shown before.
     */
    public void ReplaceFragment(Fragment fragment, String tag) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, fragment, tag)
                .addToBackStack(tag)
                .commitAllowingStateLoss();
    }

    private void showFrontScreen() {
        boolean overTabs = getSupportFragmentManager().getBackStackEntryCount() > 0;
        fragmentContainer.setVisibility(overTabs ? View.VISIBLE : View.GONE);
        viewPager.setVisibility(overTabs ? View.GONE : View.VISIBLE);
        tabs.setVisibility(overTabs ? View.GONE : View.VISIBLE);
    }

    /**
     * Results of requests that a fragment started go back to it through super. Results of requests
     * started on this activity's behalf go to the screen in front.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ((requestCode >> 16) == 0) {
            Fragment front = getFrontFragment();
            if (front != null) {
                front.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    private Fragment getFrontFragment() {
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            return getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        }
        // The pager marks the tab in front as the one whose menu shows.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment.getId() == R.id.view_pager && fragment.isMenuVisible()) {
                return fragment;
            }
        }
        return null;
    }

    private static class TabsAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragmentList = new ArrayList<>();
        private final List<String> titleList = new ArrayList<>();

        TabsAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titleList.get(position);
        }

        void addFragment(Fragment fragment, String title) {
            fragmentList.add(fragment);
            titleList.add(title);
        }
    }
}
