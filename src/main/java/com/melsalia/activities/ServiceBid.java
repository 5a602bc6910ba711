/*
 * Shows a service provider's bid on an order and lets the user accept or reject it. onCreate reads
 * the OrderSpData passed in the intent, then builds the toolbar, binds the views, fills in the
 * provider details and estimates, and lists the ordered services with their answers, all from that
 * one object. Accept and reject each send the order and provider ids to the server, and success
 * closes the screen. Failures share one pattern: a server message for status 467, ErrorCodes for
 * other statuses, and a generic message if handling throws. The back key does nothing here, so the
 * screen closes only through finish() in those outcomes.
 */
package com.melsalia.activities;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;
import com.melsalia.R;
import com.melsalia.customdialogs.CommonDialog;
import com.melsalia.customdialogs.OrderRejectDialog;
import com.melsalia.loadingindicator.LoadingBox;
import com.melsalia.models.CommonResponse;
import com.melsalia.models.ordersData.Service;
import com.melsalia.models.ordersData.orderbiddetails.OrderSpData;
import com.melsalia.retrofit.ErrorCodes;
import com.melsalia.retrofit.RestClient;
import com.melsalia.utils.CommonData;
import com.melsalia.utils.CommonUtils;
import com.melsalia.utils.CustomRatingBar;

import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

/*
A screen for service bid
 */
public class ServiceBid extends BaseActivity implements View.OnClickListener {

    /**
     * Set in setData from the subcategory name; true hides the hours and rate rows and relabels
     * the cost as a total.
     */
    private boolean isFixedPrice = false;

    /**
     * Container that is visible only for estimate-based subcategories and hidden for fixed-price
     * ones.
     */
    private LinearLayout baseRl;

    private TextView estimatedHoursLblView;

    private TextView estimatedCostLbl;

    private RoundedImageView imgProfile;

    private TextView name;

    private TextView distance;

    private TextView rate;

    private CustomRatingBar ratingBar;

    private TextView address;

    private TextView date;

    private LinearLayout servicesLayout;

    private TextView notes;

    private TextView hours;

    private TextView cost;

    private Button btnAccept;

    private Button btnReject;
    /**
     * The bid being shown, read from the intent in onCreate; the display and server-call methods
     * all read from it and expect its data, category and provider parts to be present.
     */
    OrderSpData orderSpData;
    private LayoutInflater inflater;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_bid);
        // Must be read before setData and setServicesData, which both use it; init also has to run
        // before them so that the view fields exist.
        orderSpData = ((OrderSpData) getIntent().getSerializableExtra("orderSpData"));
        setToolbar();
        init();
        setData();
        setServicesData();

    }

    /**
     * Sets up the toolbar with a title and without a home button.
     */
    private void setToolbar() {
        ((TextView) findViewById(R.id.toolbar_title)).setText("Service Bid");
        Toolbar toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            // No home button is enabled, so the toolbar offers no back arrow either.
            getSupportActionBar().setHomeButtonEnabled(false);
        }
    }

    /**
     * initialisation of all views in Layout
     */

    public void init() {
        // Kept for setServicesData, which inflates one row per service and one per question.
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imgProfile = findViewById(R.id.img_profile);
        name = findViewById(R.id.name);
        distance = findViewById(R.id.distance);
        rate = findViewById(R.id.rate);
        ratingBar = findViewById(R.id.ratingBar);
        address = findViewById(R.id.address);
        date = findViewById(R.id.date);
        servicesLayout = findViewById(R.id.services_layout);
        notes = findViewById(R.id.notes);

        hours = findViewById(R.id.hours);
        cost = findViewById(R.id.cost);
        btnAccept = findViewById(R.id.btn_accept);
        btnReject = findViewById(R.id.btn_reject);

        btnAccept.setOnClickListener(this);
        btnReject.setOnClickListener(this);

        estimatedHoursLblView = findViewById(R.id.estimatedHoursLblView);
        estimatedCostLbl = findViewById(R.id.estimatedCostLbl);
        baseRl = findViewById(R.id.baseRl);


    }

    /**
     * this method sets the values to the server raised question answers
     */
    public void setServicesData() {
        // Cleared first so the list is rebuilt, not appended to, if this method runs again.
        servicesLayout.removeAllViews();
        // Only the first category and its first subcategory are listed. For example, two services
        // with three and one properties give two name headers and four question rows, in order.
        for (int i = 0; i < orderSpData.getData().getCategory_response().get(0).getSubcategories().get(0).getServices().size(); i++) {


            Service service = orderSpData.getData().getCategory_response().get(0).getSubcategories().get(0).getServices().get(i);

            // -----Template header -----

            final View serviceNameView = inflater.inflate(R.layout.service_name_layout, null);
            // Each service's name row is added before its question rows, so the answers appear
            // under their service.
            servicesLayout.addView(serviceNameView);

            final TextView serviceName = serviceNameView.findViewById(R.id.txt_service_name);
            serviceName.setText(service.getName());

            /// -----Questions-----

            for (int j = 0; j < service.getProperties().size(); j++) {
                View QALayout = inflater.inflate(R.layout.qa_layout_for_bid_screen, null);
                servicesLayout.addView(QALayout);

                TextView question = QALayout.findViewById(R.id.hint);
                question.setText(service.getProperties().get(j).getName());
                EditText ans = QALayout.findViewById(R.id.input_question);
                // Each property's name becomes the question label and its stored response fills
                // the answer field.
                ans.setText(service.getProperties().get(j).getResponse());
            }

        }
    }

    /**
     * Fills the provider details and the estimates into the views.
     */

    public void setData() {
        // ------------ Setting data to all controls from order respective -----

        Glide.with(this).load(orderSpData.getData().getServiceProvider().getProfilePicURL().getOriginal()).
                placeholder(R.drawable.placeholder_profile).
                        override((int) CommonUtils.convertDpToPixel(100, this), (int) CommonUtils.convertDpToPixel(100, this))
                .centerCrop().
                        dontAnimate().into(imgProfile);
        name.setText(orderSpData.getData().getServiceProvider().getName());
        // The distance comes from the bid estimates and is formatted with the shared decimal
        // format before " km away" is appended.
        distance.setText("" + CommonUtils.decimalFormat.format(orderSpData.getData().getEsimates().getDistance()) + " km away");
        // getHourlyRate can return an empty string, which gives "Birr. /Hr"; setData later hides
        // this view in both price modes.
        rate.setText("Birr. " + getHourlyRate() + "/Hr");
        // intValue truncates, so a rating of 4.8 shows as 4.
        ratingBar.setScore(orderSpData.getData().getServiceProvider().getRating().intValue());
        address.setText(orderSpData.getData().getAddress().getLocation());
        date.setText(CommonUtils.getFormattedDateForOrderDetail(orderSpData.getData().getSchedule_time()));

        // ----Estimates ----

        notes.setText(orderSpData.getData().getEsimates().getNotes());

        // When the bid is based on inspection, both fields show a phrase instead of the estimated
        // hours and amount.
        if (orderSpData.getData().getBasedOnInspection()) {
            hours.setText("Based on inspection");
            cost.setText("Based on inspection");
        } else {
            hours.setText(orderSpData.getData().getEsimates().getEstimate_hours() + " Hrs");
            cost.setText("Birr. " + orderSpData.getData().getEsimates().getEstimate_amount());
        }

        //Checking for estimated and fixed price
        if (orderSpData.getData().getCategory_response().get(0).getSubcategories().get(0).getName().equals("Electrical Maintenance") || orderSpData.getData().getCategory_response().get(0).getSubcategories().get(0).getName().equals("Plumbing")) {
            // Only these two exact, case-sensitive subcategory names count as estimate-based; any
            // other name, including a different case, is treated as fixed price.
            isFixedPrice = false;
        } else {
            isFixedPrice = true;
        }
        if (isFixedPrice) {
            // Fixed price: the hours label, the hours, the rate and baseRl are hidden, and the
            // cost is labelled as the total.
            estimatedHoursLblView.setVisibility(View.GONE);
            hours.setVisibility(View.GONE);
            rate.setVisibility(View.GONE);
            estimatedCostLbl.setText("Total Cost");
            baseRl.setVisibility(View.GONE);


        } else {
            estimatedHoursLblView.setVisibility(View.VISIBLE);
            hours.setVisibility(View.VISIBLE);
            // rate is hidden in this branch too, so the hourly rate is never visible.
            rate.setVisibility(View.GONE);
            estimatedCostLbl.setText("Estimated Cost");
            baseRl.setVisibility(View.VISIBLE);


        }
    }

    /**
     * @return the provider's hourly rate for the ordered subcategory, or an empty string if none matches
     */
    public String getHourlyRate() {
        // Scans the provider's services for the one whose id matches the ordered subcategory id,
        // ignoring case; the first match is returned.
        for (int i = 0; i < orderSpData.getData().getServiceProvider().getServices().size(); i++) {
            if (orderSpData.getData().getServiceProvider().getServices().get(i).getService_id().
                    equalsIgnoreCase(orderSpData.getData().getCategory_response().get(0).getSubcategories().get(0).getId())) {

                return "" + orderSpData.getData().getServiceProvider().getServices().get(i).getHourly_rate();
            }
        }
        // No match gives an empty string rather than null, so callers can concatenate the result
        // directly.
        return "";
    }

    /**
     * onClick for all  controls on this layout
     */

    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.btn_accept:
                acceptBidServerCall();
                break;
            case R.id.btn_reject:
                // Reject first asks for a reason in a dialog, and the server call is made only
                // when the user submits it.
                OrderRejectDialog.With(this).Show(new OrderRejectDialog.ConfirmationDialogCallbacks() {
                    @Override
                    public void onSubmitClicked(String reason) {
                        rejectBidServerCall(reason);
                    }
                });
                break;
        }
    }

    /**
     * Accept bid api hitting code
     */
    public void acceptBidServerCall() {
        String accessToken = "bearer " + CommonData.getLoginData().getData().getAccessToken();
        LoadingBox.showLoadingDialog(this, "Loading...");
        // Sends the order id and the bidding provider's id; on success the screen closes with no
        // message.
        RestClient.getApiServicePojo().AcceptBid(accessToken, orderSpData.getData().get_id(), orderSpData.getData().getServiceProvider().get_id(), new Callback<CommonResponse>() {
            @Override
            public void success(CommonResponse commonResponse, Response response) {
                LoadingBox.dismissLoadingDialog();
                finish();
            }

            @Override
            public void failure(RetrofitError error) {
                LoadingBox.dismissLoadingDialog();
                // The outer catch also covers failures that carry no response, such as network
                // errors where getResponse() is null; it shows the generic message and leaves the
                // screen open.
                try {
                    // status 467 carries a message from the server, other errors
                    // go to the default error handling
                    if (error.getResponse().getStatus() == 467) {
                        String errorMessage = "Something went wrong. Please try later";
                        try {// for getting error message from server
                            // The error body is read as raw bytes and parsed as JSON; if the cast,
                            // the parse or the "message" lookup throws, the generic text set above
                            // is kept.
                            String jsonClass = new String(((TypedByteArray) error.getResponse().getBody()).getBytes());
                            JSONObject jsonObject = new JSONObject(jsonClass);
                            errorMessage = jsonObject.getString("message");
                        } catch (Exception e) {
                        }

                        // Pressing OK on this dialog finishes the activity.
                        CommonDialog.With(ServiceBid.this).Show(errorMessage, new CommonDialog.OnOkButtonClicked() {
                            @Override
                            public void onClicked() {
                                finish();
                            }
                        });


                    } else {
                        // Any other status goes to the shared error handler.
                        ErrorCodes.checkCode(ServiceBid.this, error, true);
                    }
                } catch (Exception e) {
                    CommonDialog.With(ServiceBid.this).Show("Something went wrong. Please try later");
                }
            }
        });
    }

    /**
     * The empty override stops the back key from closing the screen.
     */
    @Override
    public void onBackPressed() {
        // block default behaviour
    }

    /**
     * This method make a server call for bid rejection
     *
     * @param reason : The reason which one by which sp rejected the bid.
     */
    public void rejectBidServerCall(String reason) {
        String accessToken = "bearer " + CommonData.getLoginData().getData().getAccessToken();
        LoadingBox.showLoadingDialog(this, "Loading...");
        // Works like acceptBidServerCall but also sends the reason entered in the reject dialog;
        // its failure handling follows the same 467, ErrorCodes and generic-message pattern.
        RestClient.getApiServicePojo().RejectBid(accessToken, orderSpData.getData().get_id(), orderSpData.getData().getServiceProvider().get_id(), reason, new Callback<CommonResponse>() {
            @Override
            public void success(CommonResponse commonResponse, Response response) {
                LoadingBox.dismissLoadingDialog();
                finish();

            }

            @Override
            public void failure(RetrofitError error) {
                LoadingBox.dismissLoadingDialog();
                try {
                    // status 467 carries a message from the server, other errors
                    // go to the default error handling
                    if (error.getResponse().getStatus() == 467) {
                        String errorMessage = "Something went wrong. Please try later";
                        try {// for getting error message from server
                            String jsonClass = new String(((TypedByteArray) error.getResponse().getBody()).getBytes());
                            JSONObject jsonObject = new JSONObject(jsonClass);
                            errorMessage = jsonObject.getString("message");
                        } catch (Exception e) {
                        }

                        CommonDialog.With(ServiceBid.this).Show(errorMessage, new CommonDialog.OnOkButtonClicked() {
                            @Override
                            public void onClicked() {
                                finish();
                            }
                        });


                    } else {
                        ErrorCodes.checkCode(ServiceBid.this, error, true);
                    }
                } catch (Exception e) {
                    CommonDialog.With(ServiceBid.this).Show("Something went wrong. Please try later");
                }

            }
        });
    }
}
