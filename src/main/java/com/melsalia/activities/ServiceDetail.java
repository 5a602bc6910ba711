/*
 * Shows one order, received in the launching intent under "order", and offers the single action
 * its status allows. onCreate looks up the views, then setData fills the text fields and toolbar
 * and calls processStatusCode to pick the action button's label, while setServicesData lists the
 * services of the first category's first subcategory with their answered properties. The button's
 * label doubles as its mode: onClick compares the text to choose cancelling, paying or rating. A
 * promo code either patches the shown cost in place or triggers getOrderDetails, which swaps in a
 * fresh order and rebuilds the screen through updatedOrder. Back navigation stays blocked for an
 * unpaid payment-pending order until such a refetch succeeds.
 */
package com.melsalia.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.melsalia.R;
import com.melsalia.customdialogs.CommonDialog;
import com.melsalia.customdialogs.OrderRejectDialog;
import com.melsalia.customdialogs.RateAndReviewDialog;
import com.melsalia.loadingindicator.LoadingBox;
import com.melsalia.models.CommonResponse;
import com.melsalia.models.OrderStatus;
import com.melsalia.models.ordersData.Coupon;
import com.melsalia.models.ordersData.CouponUsed;
import com.melsalia.models.ordersData.MyOrders.Order;
import com.melsalia.models.ordersData.Service;
import com.melsalia.models.ordersData.orderdetailsonly.OrderDetailOlny;
import com.melsalia.models.promocode.PromoCodeData;
import com.melsalia.retrofit.ErrorCodes;
import com.melsalia.retrofit.RestClient;
import com.melsalia.utils.CommonData;
import com.melsalia.utils.CommonUtils;
import com.melsalia.utils.Log;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ServiceDetail extends BaseActivity implements View.OnClickListener {
    Order order;
    private TextView name, serviceStatus, address, date, notes, hours, cost, discountHeader, discount, additionalCostHeading, additionalCost;
    private Button btn,applyPromo,btnTrack;
    private LinearLayout servicesLayout;
    private LayoutInflater inflater;
    private boolean isFixedPrice;
    LinearLayout baseRl,estimateRl,discountRl,promoCodeRl;
    EditText inputPromoCode;
    /**
     * When false, the action button is hidden for every status except the prompt to rate a
     * completed, unrated order.
     */
    Boolean isFromUpcoming = true;
    // Back navigation is blocked while an unpaid payment is pending
    Boolean isBackwardAllow = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_detail);
        // Defaults to true when the extra is absent.
        isFromUpcoming = getIntent().getBooleanExtra("is_upcoming", true);
        // Every later method dereferences order without a null check, so the extra must be
        // present.
        order = (Order) getIntent().getSerializableExtra("order");
        // init must run first because setData and setServicesData write to the views it looks up.
        init();
        setData();
        setServicesData();
    }

    /**
     * Ignores the press entirely while isBackwardAllow is false; the toolbar arrow and the cancel
     * dialog's OK route through here too.
     */
    @Override
    public void onBackPressed() {
        if (isBackwardAllow) {
            super.onBackPressed();
        }
    }

    /**
     * Runs again on every setData call. It only ever sets isBackwardAllow to false; re-enabling
     * back is left to getOrderDetails.
     */
    private void setToolbar() {
        TextView title = (TextView) findViewById(R.id.toolbar_title);
        title.setText("Service Detail");
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            // An unpaid payment-pending order gets neither a home button nor a navigation icon, so
            // the only way on is the payment button.
            if ((order.getOrder_status() == OrderStatus.PAYMENT_PENDING) && (order.getCustomerPaid() == false)) {
                getSupportActionBar().setHomeButtonEnabled(false);
                isBackwardAllow = false;
            } else {
                getSupportActionBar().setHomeButtonEnabled(true);
                toolbar.setNavigationIcon(R.drawable.icon_nav_back);
                toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBackPressed();
                    }
                });
            }
        }
    }

    /**
     * The same listener serves btn, applyPromo and btnTrack; onClick tells them apart by view id.
     */
    public void init() {
        inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        name = (TextView) findViewById(R.id.name);
        serviceStatus = (TextView) findViewById(R.id.service_status);
        address = (TextView) findViewById(R.id.address);
        btnTrack = (Button) findViewById(R.id.btn_track_location);
        date = (TextView) findViewById(R.id.date);
        servicesLayout = (LinearLayout) findViewById(R.id.services_layout);
        estimateRl = (LinearLayout) findViewById(R.id.estimateRl);
        promoCodeRl = (LinearLayout) findViewById(R.id.promoCodeRl);
        notes = (TextView) findViewById(R.id.notes);
        hours = (TextView) findViewById(R.id.hours);
        cost = (TextView) findViewById(R.id.cost);
        additionalCostHeading = (TextView) findViewById(R.id.additionalCostHeader);
        additionalCost = (TextView) findViewById(R.id.additionalCost);
        discountRl = (LinearLayout) findViewById(R.id.discountRl);
        discountHeader = (TextView) findViewById(R.id.discountHeader);
        discount = (TextView) findViewById(R.id.discount);
        inputPromoCode = (EditText)findViewById(R.id.input_promoCode);
        btn = (Button) findViewById(R.id.btn);
        btn.setOnClickListener(this);
        applyPromo = (Button)findViewById(R.id.applyPromo);
        applyPromo.setOnClickListener(this);
        btnTrack.setOnClickListener(this);
        isFixedPrice = false;
        baseRl = (LinearLayout) findViewById(R.id.baseRl);

    }

    /**
     * Re-runs setData but not setServicesData, so the service rows stay as built from the order
     * first received.
     */
    public void updatedOrder(Order ord){
        this.order = ord;
        setData();
    }

    public String getOrderId(){
        return order.get_id();
    }

    /**
     * Sets the label that onClick later matches, so the strings here must equal those checked
     * there. Statuses that leave btn alone keep whatever visibility it had before, such as a paid
     * payment-pending order.
     */
    public void processStatusCode(OrderStatus status) {
        // The promo code row is shown only while an unpaid order awaits payment.
        promoCodeRl.setVisibility(View.GONE);
        switch (status) {
            case PENDING_QUOTE:
                // A pending quote has no estimate row.
                estimateRl.setVisibility(View.GONE);
                btn.setVisibility(View.VISIBLE);
                btn.setText("CANCEL SERVICE");
                break;
            case PAYMENT_PENDING:
                if ((order.getCustomerPaid() == false)) {
                    promoCodeRl.setVisibility(View.VISIBLE);
                    btn.setVisibility(View.VISIBLE);
                    btn.setText("MAKE PAYMENT");
                }
                break;
            case CONFIRMED:
                btn.setVisibility(View.VISIBLE);
                btn.setText("CANCEL SERVICE");
                break;
            case CANCELLED:
                btn.setVisibility(View.GONE);
                break;
            case COMPLETED:
                ((TextView) findViewById(R.id.costHeader)).setText("Total Cost");
                break;
            default:
                break;
        }

        // Hides the button on orders opened from history, before the rating check below can show
        // it again.
        if (!isFromUpcoming) {
            btn.setVisibility(View.GONE);
        }
        // Runs last so it overrides the hiding above. For example, a completed order opened from
        // history with no provider rating still shows "RATE SERVICE PROVIDER".
        if (!order.getSp_rating() && (status == OrderStatus.COMPLETED)) {
            btn.setText("RATE SERVICE PROVIDER");
            btn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Clears the container, then adds, for each service, a name row followed by one row per
     * property. Two services with 3 and 1 properties give 2 + 4 = 6 rows. An empty category or
     * subcategory list makes get(0) throw.
     */
    public void setServicesData() {
        servicesLayout.removeAllViews();
        for (int i = 0; i < order.getCategory_response().get(0).getSubcategories().get(0).getServices().size(); i++) {
            Service response = order.getCategory_response().get(0).getSubcategories().get(0).getServices().get(i);
            View view = inflater.inflate(R.layout.service_name_layout, null);
            servicesLayout.addView(view);
            ((TextView) view.findViewById(R.id.txt_service_name)).setText(response.getName());
            for (int j = 0; j < response.getProperties().size(); j++) {
                View qaView = inflater.inflate(R.layout.qa_layout_for_bid_screen, null);
                servicesLayout.addView(qaView);
                ((TextView) qaView.findViewById(R.id.hint)).setText(response.getProperties().get(j).getName());
                ((EditText) qaView.findViewById(R.id.input_question)).setText(response.getProperties().get(j).getResponse());
            }
        }
    }

    /**
     * Hides the discount row first and shows it again only when a coupon is attached. Re-running
     * it after a coupon disappears therefore leaves no stale discount.
     */
    public void setData() {
        setToolbar();
        if (order.getService_provider_id()!= null) {
            name.setText(order.getService_provider_id().getName());
        } else{
            name.setText("");
        }
        discountRl.setVisibility(View.GONE);
        serviceStatus.setText(order.getOrder_status().getValue());
        address.setText(order.getAddress().getLocation());
        date.setText(CommonUtils.getFormattedDateForOrderDetail(order.getSchedule_time()));
        notes.setText(order.getInstructions());

        // Shown only when the value exists and its intValue is non-zero. Once shown, these views
        // are never hidden again by a later setData.
        if((order.getAdditionalCost() != null) && order.getAdditionalCost().intValue() != 0){
            additionalCostHeading.setVisibility(View.VISIBLE);
            additionalCost.setVisibility(View.VISIBLE);
            additionalCost.setText("Birr. " + order.getAdditionalCost().intValue());
        }


        // Payment-pending and completed orders show actual time and price instead of the estimate.
        // The actual time is a count of minutes, formatted by getServiceTime.
        if (order.getOrder_status() == OrderStatus.PAYMENT_PENDING || order.getOrder_status() == OrderStatus.COMPLETED) {
            ((TextView) findViewById(R.id.hoursHeader)).setText("Total Working Time");
            ((TextView) findViewById(R.id.costHeader)).setText("Total Cost");
            hours.setText(getServiceTime(order.getActual_time()));
            if(order.getCouponUsed() != null){
                // The shown cost is the actual price minus the discount's intValue. For example,
                // 500 with a 50 discount gives "Birr. 450".
                cost.setText("Birr. "+String.valueOf(order.getActual_price()-order.getCouponUsed().getDiscount().intValue()));
                discountRl.setVisibility(View.VISIBLE);
                discountHeader.setText("Discount");
                discount.setText("Birr. "+order.getCouponUsed().getDiscount()+" (Promo code:"+order.getCouponUsed().getCoupon().getCode()+")");
            }else {
                cost.setText("Birr. " + order.getActual_price());
            }

        } else {
            // For other statuses, "Based on inspection" replaces both figures. Otherwise the
            // estimate is shown, or the whole estimate row is hidden when there is no estimated
            // time.
            if (order.getBased_on_inspection()) {
                hours.setText("Based on inspection");
                cost.setText("Based on inspection");
            } else {
                if (order.getEstimate_time() != null) {
                    hours.setText(order.getEstimate_time()+" Hrs");
                    cost.setText("Birr. " + order.getEstimate_price());
                } else {
                    estimateRl.setVisibility(View.GONE);
                }
            }
        }

        // Runs after the cost fields are filled, since its COMPLETED case overwrites the cost
        // header.
        processStatusCode(order.getOrder_status());
        // Only subcategories named exactly "Electrical Maintenance" or "Plumbing" (case-sensitive)
        // count as not fixed-price. Any other name forces the "Total Cost" header and hides
        // baseRl.
        if ((order.getCategory_response().get(0).getSubcategories().get(0).getName().equals("Electrical Maintenance")) ||
                (order.getCategory_response().get(0).getSubcategories().get(0).getName().equals("Plumbing"))) {
            isFixedPrice = false;
        } else {
            isFixedPrice = true;
        }
        if (isFixedPrice) {
            ((TextView) findViewById(R.id.costHeader)).setText("Total Cost");
            baseRl.setVisibility(View.GONE);
        } else {
            baseRl.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Splits a string of minutes into hours and remainder and picks singular or plural words. For
     * example, 45 gives "45 Minutes", 0 gives "0 Minute", 120 gives "2 Hrs", 61 gives "1 Hr 1
     * Minute" and 125 gives "2 Hrs 5 Minutes". Non-numeric input throws NumberFormatException.
     */
    public String getServiceTime(String actualTime){
        String timeToDisplay = "";
        int hours = Integer.parseInt(actualTime)/60;
        // Reads the order's actual time rather than the parameter; in setData, the only caller,
        // both are the same value.
        int minutes = Integer.parseInt(order.getActual_time())%60;
        if(hours == 0){
            if(minutes > 1){
                timeToDisplay = minutes+" Minutes";
            }else{
                timeToDisplay = minutes+" Minute";
            }
            return timeToDisplay;
        }if(minutes == 0){
            if(hours > 1){
                timeToDisplay = hours+" Hrs";
            } else{
                timeToDisplay = hours+" Hr";
            }
            return timeToDisplay;
        }else if(minutes == 1){
            if(hours > 1){
                timeToDisplay = hours+" Hrs "+minutes+" Minute";
            }else{
                timeToDisplay = hours+" Hr "+minutes+" Minute";
            }
            return timeToDisplay;
        }

        if(hours > 1){
            timeToDisplay = hours+" Hrs "+minutes+" Minutes";
        }else{
            timeToDisplay = hours+" Hr "+minutes+" Minutes";
        }
        return timeToDisplay;
    }

    /**
     * The main button's action is chosen from its current label, compared ignoring case.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn:
                Button button = (Button) v;
                if (button.getText().toString().equalsIgnoreCase("CANCEL SERVICE")) {
                    cancelOrderServerCall();
                } else if (button.getText().toString().equalsIgnoreCase("MAKE PAYMENT")) {
                    Intent intent = new Intent(getApplicationContext(), PaymentOptions.class);
                    intent.putExtra("order",order);
                    startActivity(intent);
                    // Closing this screen means leaving the payment screen does not return here.
                    finish();
                } else if (button.getText().toString().equalsIgnoreCase("RATE SERVICE PROVIDER")) {
                    RateAndReviewDialog.With(this).Show(new RateAndReviewDialog.ConfirmationDialogCallbacks() {
                        @Override
                        public void onSubmitClicked(int rating, String comment) {
                            rateCustomerServerCall(order.get_id(), rating, comment);
                        }
                        @Override
                        public void onSkipClicked() {
                        }
                    });
                }
                break;
            // The trimmed code must be non-empty and exactly 6 characters long, so " ab12cd " is
            // sent as "ab12cd".
            case R.id.applyPromo:
                if(inputPromoCode.getText().toString().trim().isEmpty()){
                    CommonDialog.With(this).Show("Promo code should not be empty.");
                    return;
                }else if(inputPromoCode.getText().toString().trim().length()!=6){
                    CommonDialog.With(this).Show("Promo code should be 6 character long.");
                    return;
                }
                applyPromoCodeServerCall(inputPromoCode.getText().toString().trim());
                break;
            case R.id.btn_track_location:
                openTrackingActivity();
                break;
        }
    }

    private void openTrackingActivity() {
        Intent intent = new Intent(this, TrackingActivity.class);
        intent.putExtra("ORDER_ID", order.get_id());
        // The location list is read with index 1 passed as latitude and index 0 as longitude.
        intent.putExtra("map_current_latitude", order.getAddress().getLocationLongLat().get(1));
        intent.putExtra("map_current_longitude", order.getAddress().getLocationLongLat().get(0));
        startActivity(intent);
    }

    /**
     * Shows a loading dialog that both callbacks dismiss. On success only the button is hidden:
     * the order's rating flag is not updated, so a later setData would offer rating again.
     */
    public void rateCustomerServerCall(String orderId, int rating, final String comments) {
        LoadingBox.showLoadingDialog(this, "Loading...");
        // The access token is sent with a "bearer " prefix, as in every request here.
        String sessionToken = "bearer " + CommonData.getLoginData().getData().getAccessToken();
        RestClient.getApiServicePojo().rateServiceProvider(sessionToken, orderId, rating, comments, new Callback<CommonResponse>() {
            @Override
            public void success(CommonResponse common, Response response) {
                LoadingBox.dismissLoadingDialog();
                btn.setVisibility(View.GONE);
            }

            @Override
            public void failure(RetrofitError error) {
                LoadingBox.dismissLoadingDialog();
                ErrorCodes.checkCode(ServiceDetail.this,error,true);
            }
        });
    }

    /**
     * Nothing is sent until the rejection dialog is submitted with comments. On success the
     * server's message is shown, and OK leaves the screen through onBackPressed.
     */
    public void cancelOrderServerCall() {
        OrderRejectDialog.With(this).Show(new OrderRejectDialog.ConfirmationDialogCallbacks() {
            @Override
            public void onSubmitClicked(String comments) {
                LoadingBox.showLoadingDialog(ServiceDetail.this, "Loading...");
                String sessionToken = "bearer " + CommonData.getLoginData().getData().getAccessToken();
                RestClient.getApiServicePojo().cancelOrders(sessionToken, order.get_id(),comments, new Callback<CommonResponse>() {
                    @Override
                    public void success(CommonResponse common, Response response) {
                        LoadingBox.dismissLoadingDialog();
                        CommonDialog.With(ServiceDetail.this).Show(common.getMessage(), new CommonDialog.OnOkButtonClicked() {
                            @Override
                            public void onClicked() {
                                onBackPressed();
                            }
                        });
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        LoadingBox.dismissLoadingDialog();
                        ErrorCodes.checkCode(ServiceDetail.this,error,true);
                    }
                });
            }
        },"Cancel Service");
    }

    /**
     * If the response carries a non-empty type, the whole order is refetched and redrawn.
     * Otherwise a CouponUsed is built locally from the returned amount and code and stored on the
     * order, so a later setData keeps showing the discount. The cost is recomputed the same way:
     * for example, 300 minus 30 shows "Birr. 270".
     */
    public void applyPromoCodeServerCall(String promoCode) {
        LoadingBox.showLoadingDialog(this, "Loading...");
        String sessionToken = CommonData.getLoginData().getData().getAccessToken();
        sessionToken = "bearer " + sessionToken;
        Log.v("order.get_id()" , order.get_id());
        Log.v("promoCode" , promoCode);
        RestClient.getApiServicePojo().applyPromoCode(sessionToken,order.get_id(),promoCode,new Callback<PromoCodeData>() {
            @Override
            public void success(PromoCodeData data, Response response) {
                LoadingBox.dismissLoadingDialog();
                // A null type would throw here; only an empty type takes the local-update path
                // below.
                if(!data.getData().getType().isEmpty()){
                    getOrderDetails(order.get_id());
                    return;
                }
                inputPromoCode.setText("");
                CouponUsed couponUsed = new CouponUsed();
                couponUsed.setDiscount(data.getData().getAmount());
                Coupon coupon = new Coupon();
                coupon.setAmount(data.getData().getAmount());
                coupon.setCode(data.getData().getCode());
                couponUsed.setCoupon(coupon);
                order.setCouponUsed(couponUsed);
                cost.setText("Birr. "+String.valueOf(order.getActual_price()-data.getData().getAmount().intValue()));
                discountRl.setVisibility(View.VISIBLE);
                discountHeader.setText("Discount");
                discount.setText("Birr. "+data.getData().getAmount()+" (Promo code:"+data.getData().getCode()+")");

                CommonDialog.With(ServiceDetail.this).Show("Promo code has been applied successfully.");
            }
            @Override
            public void failure(RetrofitError error) {
                LoadingBox.dismissLoadingDialog();
                ErrorCodes.checkCode(ServiceDetail.this,error,true);
            }
        });
    }

    /**
     * The argument is an order id. After updatedOrder rebuilds the screen, back navigation is
     * re-enabled, overriding whatever setToolbar just set.
     */
    public void getOrderDetails(final String serviceId) {
        LoadingBox.showLoadingDialog(this, "Loading...");
        String sessionToken = "bearer " + CommonData.getLoginData().getData().getAccessToken();
        RestClient.getApiServicePojo().getOrderDetailsOnly(sessionToken, serviceId, new Callback<OrderDetailOlny>() {
            @Override
            public void success(final OrderDetailOlny order, Response response) {
                LoadingBox.dismissLoadingDialog();
                updatedOrder(order.getOrderData());
                isBackwardAllow = true;
            }
            @Override
            public void failure(RetrofitError error) {
                LoadingBox.dismissLoadingDialog();
                ErrorCodes.checkCode(ServiceDetail.this,error,true);
            }
        });
    }
}
