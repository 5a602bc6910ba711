package com.melsalia.activities;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.melsalia.R;
import com.melsalia.customdialogs.CommonDialog;
import com.melsalia.loadingindicator.LoadingBox;
import com.melsalia.models.CommonResponse;
import com.melsalia.retrofit.ErrorCodes;
import com.melsalia.retrofit.RestClient;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Shows the online payment page given in the "URL" extra. When the page comes back to the payment
 * callback address (the one carrying pesapal_transaction_tracking_id and
 * pesapal_merchant_reference), the payment status is asked from the server. The screen finishes
 * with RESULT_OK only when the status says the order is paid; otherwise the user is told and the
 * screen closes unpaid.
 */
public class WebViewActivity extends BaseActivity {

    /**
     * The status the server answers (in data) for a paid order.
     */
    private static final String PAYMENT_COMPLETED = "COMPLETED";

    private WebView webView;
    // The callback address is handled once, however often the page reports it.
    private boolean isStatusRequested = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        setToolbar();
        webView = (WebView) findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                checkPaymentCallback(url);
            }
        });
        webView.loadUrl(getIntent().getStringExtra("URL"));
    }

    private void setToolbar() {
        TextView title = (TextView) findViewById(R.id.toolbar_title);
        title.setText("Payment");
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

    /**
     * The payment provider returns to the callback address with both ids in the query.
     */
    private void checkPaymentCallback(String url) {
        if (isStatusRequested || url == null) {
            return;
        }
        Uri uri = Uri.parse(url);
        if (!uri.isHierarchical()) {
            return;
        }
        String trackingId = uri.getQueryParameter("pesapal_transaction_tracking_id");
        String merchantReference = uri.getQueryParameter("pesapal_merchant_reference");
        if (trackingId != null && merchantReference != null) {
            isStatusRequested = true;
            webView.stopLoading();
            getPaymentStatusServerCall(trackingId, merchantReference);
        }
    }

    public void getPaymentStatusServerCall(String trackingId, String merchantReference) {
        LoadingBox.showLoadingDialog(this, "Loading...");
        RestClient.getApiServicePojo().getPesapalPaymentStatus(trackingId, merchantReference, new Callback<CommonResponse>() {
            @Override
            public void success(CommonResponse commonResponse, Response response) {
                LoadingBox.dismissLoadingDialog();
                if (commonResponse.getData() != null && PAYMENT_COMPLETED.equalsIgnoreCase(commonResponse.getData().toString())) {
                    setResult(RESULT_OK);
                    finish();
                } else {
                    CommonDialog.With(WebViewActivity.this).Show("Your payment has not been completed. Please try again.", false, new CommonDialog.OnOkButtonClicked() {
                        @Override
                        public void onClicked() {
                            finish();
                        }
                    });
                }
            }

            @Override
            public void failure(RetrofitError error) {
                LoadingBox.dismissLoadingDialog();
                ErrorCodes.checkCode(WebViewActivity.this, error, true);
            }
        });
    }
}
