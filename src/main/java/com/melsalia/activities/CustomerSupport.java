/*
 * Setup runs in a fixed order: setContentView inflates the layout, then setToolbar and init look
 * up views in it, so neither can run earlier. The activity itself is the click listener for both
 * buttons. onClick tells them apart by view id and reads the same string resources the text views
 * show, so the number dialled and the address mailed always match what is on screen.
 */
package com.melsalia.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.melsalia.R;

/**
 * Customer support screen, opened from the home drawer. Shows the support phone number and email
 * address (string resources) and opens the dialer or a mail app with them.
 */
public class CustomerSupport extends BaseActivity implements View.OnClickListener {

    private Button btnCall, btnEmail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_support);
        // setToolbar looks up views of the inflated layout and would get null before
        // setContentView.
        setToolbar();
        init();
    }

    private void init() {
        ((TextView) findViewById(R.id.txt_support_phone)).setText(getString(R.string.support_phone));
        ((TextView) findViewById(R.id.txt_support_email)).setText(getString(R.string.support_email));

        btnCall = (Button) findViewById(R.id.btn_call);
        btnCall.setOnClickListener(this);

        btnEmail = (Button) findViewById(R.id.btn_email);
        btnEmail.setOnClickListener(this);
    }

    private void setToolbar() {
        ((TextView) findViewById(R.id.toolbar_title)).setText("Customer Support");
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            // The built-in title is hidden so only the toolbar_title text view shows the screen
            // name.
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            toolbar.setNavigationIcon(R.drawable.icon_nav_back);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The back arrow acts like the system Back key.
                    onBackPressed();
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // Any other id falls through and does nothing.
        switch (v.getId()) {
            case R.id.btn_call:
                // The dialer opens with the number filled in; the user places the call.
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + getString(R.string.support_phone))));
                break;

            case R.id.btn_email:
                // ACTION_SENDTO with a mailto: address is offered to apps that handle mailto
                // links, with the recipient already filled in.
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + getString(R.string.support_email)));
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Customer Support");
                startActivity(emailIntent);
                break;
        }
    }
}
