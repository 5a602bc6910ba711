/*
 * Shows the signed-in user's referral offer, code and bonus, and lets them share the code or read
 * the terms. onCreate inflates the layout, binds the views in init, then requests the referral
 * details. The server callback fills the benefits text and, through setDataOnView, the code, the
 * terms link and the bonus. The referral code comes from the stored login data, not from the
 * response. The terms dialog reuses whatever benefits text is on screen when it is tapped.
 */
package com.melsalia.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.melsalia.R;
import com.melsalia.customdialogs.CommonDialog;
import com.melsalia.loadingindicator.LoadingBox;
import com.melsalia.models.refferaldetails.RefferalDetails;
import com.melsalia.retrofit.RestClient;
import com.melsalia.utils.CommonData;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * This activity displays the referral details of the user.
 * it gives functionality of sharing
 */
public class ReferAndEarnActivity extends BaseActivity implements View.OnClickListener {

    // UI references
    private Button btnShare;
    /**
     * These views are filled by the referral callback and setDataOnView; tvReffereBenefits is also
     * read back when the terms dialog is built.
     */
    private TextView tvReffereBenefits,tvReffereCode,tvTermsAndConditions,tvMyEarnings;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refer_and_earn);
        setToolbar();
        init();
        // init must run before the request, because the callback writes straight into the view
        // fields and would otherwise hit null references.
        getRefferalDetails();
    }

    /**
     * This method fetches the referral details of the user from server. and then
     * manage the UI controls as per the response.
     */
    private void getRefferalDetails() {
        LoadingBox.showLoadingDialog(this,"Loading...");
        // The stored access token is sent with a "bearer " prefix; login data must already be
        // present or this line throws before any request is made.
        String accessToken="bearer "+ CommonData.getLoginData().getData().getAccessToken();

        RestClient.getApiServicePojo().cpReferalDetails(accessToken, new Callback<RefferalDetails>() {
            @Override
            public void success(RefferalDetails refferalDetails, Response response) {

                // Type 1 means flat amounts, e.g. referrer value 50 and referred value 20 read as
                // "get Birr. 50 ... gets Birr. 20". Any other type is worded as percentages of the
                // new user's order cost.
                if (refferalDetails.getData().getReferralType()==1){

                    tvReffereBenefits.setText("Invite your friends and get Birr. "+refferalDetails.getData().getReferrerValue().toString()+
                            " and the new user gets Birr. "+ refferalDetails.getData().getRefferredToValue().toString() +
                            " when the new user successful completes a order.");

                }else {
                    // This branch appends to the view's current text rather than replacing it.
                    tvReffereBenefits.append("Invite your friends and get "+refferalDetails.getData().getReferrerValue().toString()+
                            "% of total cost of new user orders and the new user gets "+
                            refferalDetails.getData().getRefferredToValue().toString()+
                            "% of total cost" +
                            " of order on successful completion of order.");
                }

                // A missing bonus is passed on as null so that setDataOnView can show zero.
                setDataOnView(refferalDetails.getData().getReferralBonus() == null ? null
                        : refferalDetails.getData().getReferralBonus().toString());
                LoadingBox.dismissLoadingDialog();
            }

            @Override
            public void failure(RetrofitError error) {
                // On failure only the loader is dismissed; the views keep their layout contents
                // and nothing retries.
                LoadingBox.dismissLoadingDialog();
            }
        });
    }

    /**
     * This method set the data fetched from server to the UI elements
     * @param referralBonus bonus , user got from referring.
     */
    private void setDataOnView(String referralBonus) {
        tvReffereCode.setText(CommonData.getLoginData().getData().getUserDetails().getReferral_code());
        // The terms label is a string resource rendered as HTML.
        tvTermsAndConditions.setText(Html.fromHtml(getString(R.string.text_terms_amp_conditions)));
        // A null bonus shows "Birr. 0"; otherwise the server value is used, e.g. 120 gives "My
        // Referral Bonus : Birr. 120".
        if(referralBonus != null){
            tvMyEarnings.setText("My Referral Bonus : Birr. "+referralBonus);
        }else {
            tvMyEarnings.setText("My Referral Bonus : Birr. 0");
        }

    }

    /**
     * Sets up the toolbar with a title and a back navigation icon.
     */
    private void setToolbar() {
        ((TextView)findViewById(R.id.toolbar_title)).setText("Refer & Earn");
        Toolbar toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            // The toolbar_title view already shows the title, so the action bar's own title is
            // hidden to avoid showing it twice.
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
     * This method will initialize all the UI controls and variables
     */
    private void init() {
        btnShare = findViewById(R.id.btnShare);
        btnShare.setOnClickListener(this);

        tvReffereBenefits = findViewById(R.id.tv_refferer_benifits);
        tvReffereCode = findViewById(R.id.tvReferCode);

        tvTermsAndConditions = findViewById(R.id.tv_terms_condition);
        tvMyEarnings = findViewById(R.id.tv_my_earnings);

        // The terms text is clickable and is handled in onClick alongside the share button.
        tvTermsAndConditions.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.btnShare:
                // Builds a plain-text ACTION_SEND holding the referral code and a store link made
                // from this app's package name, shown through a chooser so the user picks the
                // sharing app.
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, "Hey! Checkout this Application and earn money, Use my Refferal Code in Sign up. CODE : " + CommonData.getLoginData().getData().getUserDetails().getReferral_code().toString() +" \n"+
                        " DOWNLOAD NOW : https://play.google.com/store/apps/details?id=" + getPackageName());
                sendIntent.setType("text/plain");
                startActivity(Intent.createChooser(sendIntent, "Send via"));
                break;

            case R.id.tv_terms_condition:

                // Item 2 copies the benefits text currently on screen, so if the details have not
                // loaded yet it holds the layout's default text.
                CommonDialog.With(this)
                        .Show("Terms and Conditions\n" +
                                "1. Your friend will sign up using your referral code at Sign up page.\n" +
                                "2. "+tvReffereBenefits.getText()+"\n"+
                                "3. You can win unlimited referral bonus.\n" +
                                "4. Helpora reserves the right to modify/withdraw the offer at its own discretion.\n");
                break;

        }
    }
}
