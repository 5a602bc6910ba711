/*
 * Lets the user choose cash or online payment for the order passed in the launching intent, then
 * submits that choice to the server. The cash path calls the cash-paid endpoint and, on success,
 * opens a rating dialog. The online path fetches a payment URL and opens WebViewActivity for a
 * result; a RESULT_OK return opens the same rating dialog. A submitted rating goes to
 * rateCustomerServerCall, which finishes the screen on success. The chosen method lives in
 * paymentMethod and the ticked row in selectedView, and the two must change together.
 */
package com.melsalia.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.melsalia.R;
import com.melsalia.customdialogs.RateAndReviewDialog;
import com.melsalia.loadingindicator.LoadingBox;
import com.melsalia.models.CommonResponse;
import com.melsalia.models.ordersData.MyOrders.Order;
import com.melsalia.retrofit.ErrorCodes;
import com.melsalia.retrofit.RestClient;
import com.melsalia.utils.CommonData;
import com.melsalia.utils.Log;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class PaymentOptions extends BaseActivity implements View.OnClickListener {


    /**
     * Read from the "order" extra in onCreate and expected to be present, since every server call
     * uses its id and back navigation passes it on.
     */
    Order order;

    /**
     * Pairs each choice with a string; in this class that string is only logged when the user
     * submits.
     */
    public enum PaymentMethod {
        CASH("cash"),
        ONLINE("card");

        String type = "";

        PaymentMethod(String type) {
            this.type = type;
        }

        public String getType() {
            return this.type;
        }
    }

    private LinearLayout llONLINE;

    /**
     * Row whose tick icon is currently shown; updateView moves the tick from this row to the new
     * one.
     */
    LinearLayout selectedView, llCashOnDelivery, llCreditCard, llDebitCard;

    Button btnSubmit;

    /**
     * Starts as CASH to match init, which ticks the cash-on-delivery row.
     */
    PaymentMethod paymentMethod = PaymentMethod.CASH;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_options);
        this.setToolbar();
        order = (Order) getIntent().getSerializableExtra("order");
        // Must run after setContentView, because init looks up the views by id.
        init();
    }

    public void init() {
        llCashOnDelivery = (LinearLayout) findViewById(R.id.ll_cash_on_delivery);
        llCashOnDelivery.setOnClickListener(this);
        // Child 0 of each option row is the tick indicator whose background is swapped between the
        // ticked and unticked drawables.
        llCashOnDelivery.getChildAt(0).setBackgroundResource(R.drawable.iocn_tick_1);
        selectedView = llCashOnDelivery;

        llONLINE = (LinearLayout) findViewById(R.id.ll_online);
        llONLINE.setOnClickListener(this);


        btnSubmit = (Button) findViewById(R.id.btn_submit);
        btnSubmit.setOnClickListener(this);
    }

    /**
     * Ticks the new row first and then unticks the old one. If both were the same row, the tick
     * would end up cleared, so onClick calls this only when the method actually changes.
     */
    public void updateView(LinearLayout currentView) {
        currentView.getChildAt(0).setBackgroundResource(R.drawable.iocn_tick_1);
        selectedView.getChildAt(0).setBackgroundResource(R.drawable.icon_untick_1);
        selectedView = currentView;
    }

    /**
     * The navigation icon and the action_add menu item both lead to onBackPressed, which reopens
     * ServiceDetail instead of just closing this screen.
     */
    private void setToolbar() {
        TextView title = (TextView) findViewById(R.id.toolbar_title);
        title.setText("Payment Options");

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
            toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {

                    if (item.getItemId() == R.id.action_add) {
                        onBackPressed();
                    }
                    return false;
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_cash_on_delivery:
                // The guard skips repeat taps on the row that is already selected, so updateView
                // never receives the same row as selectedView.
                if (paymentMethod != PaymentMethod.CASH) {
                    paymentMethod = PaymentMethod.CASH;
                    updateView((LinearLayout) v);
                }
                break;
            case R.id.ll_online:
                if (paymentMethod != PaymentMethod.ONLINE) {
                    paymentMethod = PaymentMethod.ONLINE;
                    updateView((LinearLayout) v);
                }
                break;
            case R.id.btn_submit:
                Log.v("selected type ", paymentMethod.getType());
                // Submit branches on the current selection, which defaults to CASH if the user
                // never tapped a row.
                switch (paymentMethod) {
                    case CASH:
                        payViaCash();
                        break;
                    case ONLINE:
                        getPaymentURL();
                        break;
                }
                break;
        }
    }

    /**
     * Shows a loading dialog and posts the cash payment with a "bearer " plus access-token header.
     * Both callbacks dismiss the dialog first. On failure, ErrorCodes handles the error. Skipping
     * the rating leaves this screen open.
     */
    public void payViaCash() {
        LoadingBox.showLoadingDialog(this, "Loading...");
        String authToken = "bearer " + CommonData.getLoginData().getData().getAccessToken();
        RestClient.getApiServicePojo().cashPaid(authToken, order.get_id(),
                new Callback<CommonResponse>() {
                    @Override
                    public void success(CommonResponse response, Response response2) {
                        LoadingBox.dismissLoadingDialog();
                        RateAndReviewDialog.With(PaymentOptions.this).Show(new RateAndReviewDialog.ConfirmationDialogCallbacks() {

                            @Override
                            public void onSubmitClicked(int ratingValue, String review) {
                                rateCustomerServerCall(order.get_id(), ratingValue, review);
                            }

                            @Override
                            public void onSkipClicked() {

                            }
                        });
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        LoadingBox.dismissLoadingDialog();
                        ErrorCodes.checkCode(PaymentOptions.this, error, true);
                    }
                });
    }

    public void getPaymentURL() {
        LoadingBox.showLoadingDialog(this, "Loading...");
        String authToken = "bearer " + CommonData.getLoginData().getData().getAccessToken();
        // The order id is sent as both id arguments of the payment URL request.
        RestClient.getApiServicePojo().getPaymentPesapalURL(authToken, order.get_id(), order.get_id(),
                new Callback<CommonResponse>() {
                    @Override
                    public void success(CommonResponse pesapalResponse, Response response2) {
                        LoadingBox.dismissLoadingDialog();
                        Intent intent = new Intent(getApplicationContext(), WebViewActivity.class);
                        // The response data is cast to String and passed as the "URL" extra for
                        // the web view.
                        intent.putExtra("URL", (String) pesapalResponse.getData());
                        // The result comes back in onActivityResult under the same request code.
                        startActivityForResult(intent, REQUEST_CODE_FOR_PAYMENT);
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        LoadingBox.dismissLoadingDialog();
                        ErrorCodes.checkCode(PaymentOptions.this, error, true);
                    }
                });
    }

    /**
     * Sends the star rating and review text for the order. On success it calls finish, which
     * closes the screen without going through onBackPressed, so ServiceDetail is not reopened.
     */
    public void rateCustomerServerCall(String orderId, int userRating, String userRatingMessage) {
        LoadingBox.showLoadingDialog(this, "Loading...");
        String authToken = "bearer " + CommonData.getLoginData().getData().getAccessToken();
        RestClient.getApiServicePojo().rateServiceProvider(authToken, orderId, userRating, userRatingMessage, new Callback<CommonResponse>() {
            @Override
            public void success(CommonResponse commonResponse, Response response) {
                LoadingBox.dismissLoadingDialog();
                finish();
            }

            @Override
            public void failure(RetrofitError error) {
                LoadingBox.dismissLoadingDialog();
                ErrorCodes.checkCode(PaymentOptions.this, error, true);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK return from the payment web view opens the rating dialog; any other
        // result leaves the screen as it is.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_FOR_PAYMENT) {
            RateAndReviewDialog.With(this).Show(new RateAndReviewDialog.ConfirmationDialogCallbacks() {

                @Override
                public void onSubmitClicked(int ratingValue, String review) {
                    rateCustomerServerCall(order.get_id(), ratingValue, review);
                }

                @Override
                public void onSkipClicked() {

                }
            });

        }
    }

    @Override
    public void onBackPressed() {
        // Replaces the default back behaviour: it starts a fresh ServiceDetail with the same order
        // and finishes this screen.
        Intent intent = new Intent(getApplicationContext(), ServiceDetail.class);
        intent.putExtra("order", order);
        startActivity(intent);
        finish();
    }
}
