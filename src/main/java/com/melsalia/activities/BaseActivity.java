/*
 * Base class for the app's screens that ties push notifications, location tracking and replay of
 * stored pushes to the activity lifecycle. onResume registers the activity as the Firebase push
 * callback, starts LocationGetter when fine location is granted, and replays any pushes queued in
 * the login data or saved as a single push; onPause reverses the registration and stops location.
 * parsePush picks a flow from the notificationType field. An accepted order loads bid details and
 * opens ServiceBid. A rejected order offers to search for another provider or cancel. Cancelled,
 * pending-payment, on-the-way and started orders load order details and either update the open
 * ServiceDetail or offer to open one. The base context is wrapped with ViewPump.
 */
package com.melsalia.activities;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.melsalia.FCM.MyFirebaseMessagingService;
import com.melsalia.FCM.OnPushReceived;
import com.melsalia.Location.LocationGetter;
import com.melsalia.customdialogs.CommonDialog;
import com.melsalia.loadingindicator.LoadingBox;
import com.melsalia.models.CommonResponse;
import com.melsalia.models.NotificationType;
import com.melsalia.models.ordersData.orderbiddetails.OrderSpData;
import com.melsalia.models.ordersData.orderdetailsonly.OrderDetailOlny;
import com.melsalia.retrofit.ErrorCodes;
import com.melsalia.retrofit.RestClient;
import com.melsalia.utils.CommonData;
import com.melsalia.utils.Constants;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.HashMap;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class BaseActivity extends AppCompatActivity implements Constants, OnPushReceived {

    /**
     * Set true in onResume and false in onPause.
     */
    Boolean isInForeground = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // While this activity is resumed, pushes arrive through onPush; onPause sets the callback
        // back to null.
        MyFirebaseMessagingService.setCallback(this);//Start listening to push callback
        isInForeground = true;
        // Location starts only with fine location permission granted; LocationGetter.Start also
        // returns early without Play Services.
        if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            LocationGetter.Start(getApplicationContext());
        }

        // The flag was set to true just above, so in onResume this branch always runs.
        if (isInForeground) {
            hideSoftKeyboard();
            processPendingRequestsIfAny();
        }


    }

    @Override
    protected void onPause() {
        super.onPause();
        MyFirebaseMessagingService.setCallback(null);//stop listening to push callback
        isInForeground = false;
        // Uses the same permission check as onResume before stopping location updates.
        if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED)
            LocationGetter.Stop(getApplicationContext());

        hideSoftKeyboard();
    }

    /**
     * Splash and MainActivity skip this step. When login data holds a non-empty pendingRequests
     * list, each entry is parsed and handled and the list is cleared and saved; otherwise the
     * single saved push, if any, is handled.
     */
    public void processPendingRequestsIfAny() {
        if (this instanceof Splash) {
            return;
        }

        if (this instanceof MainActivity) {
            return;
        }

        if (CommonData.getLoginData() != null) {
            if (CommonData.getLoginData().getData().getPendingRequests() != null) {
                if (CommonData.getLoginData().getData().getPendingRequests().size() > 0) {

                    // In this branch the saved single push is discarded, and only the queued
                    // entries are handled.
                    CommonData.ClearSpecificKey("push_data");
                    for (int i = 0; i < CommonData.getLoginData().getData().getPendingRequests().size(); i++) {
                        // Each entry's toString must have Map text form such as
                        // "{notificationType=..., orderId=...}" for splitToMap to read it.
                        Map<String, String> push_data = splitToMap(CommonData.getLoginData().getData().getPendingRequests().get(i).toString());
                        parsePush(push_data);
                    }
                    // Clearing the list and saving the login data keeps the same entries from
                    // being replayed on the next onResume.
                    CommonData.getLoginData().getData().getPendingRequests().clear();
                    CommonData.saveLoginData(CommonData.getLoginData());


                } else {
                    //single push
                    if (CommonData.getPushData() != null) {
                        parsePush(CommonData.getPushData());
                    }
                }
            } else {
                //single push
                if (CommonData.getPushData() != null) {
                    parsePush(CommonData.getPushData());
                }
            }

        } else {
            //single push
            if (CommonData.getPushData() != null) {
                parsePush(CommonData.getPushData());
            }
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Each activity's context is wrapped by ViewPump before the base class uses it.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    public void hideSoftKeyboard() {
        // With no focused view there is no window token to hide the keyboard from, so nothing is
        // done.
        if (getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }


    //--------------------------FCM push listener-------------------------

    @Override
    public void onPush(final Map<String, String> data) {
        // Handling moves to the UI thread because parsePush shows dialogs and starts activities.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                parsePush(data);
            }
        });
    }

    public void parsePush(final Map<String, String> data) {
        hideSoftKeyboard();

        // The system notification is cleared before the push is handled in the app.
        MyFirebaseMessagingService.clearNotification();

        switch (NotificationType.fromString(data.get("notificationType"))) {
            case ORDER_ACCEPTED:
                // This case does not clear "push_data" itself; orderAcceptedBySP clears it only
                // when the details request succeeds, so after a failure the saved push can be
                // handled again on a later onResume.
                orderAcceptedBySP(data.get("orderId"), data.get("spId"), data.get("notificationMessage"));

                break;

            case ORDER_REJECTED:
                // The saved push is cleared before the dialog appears, so a later onResume does
                // not show it again.
                CommonData.ClearSpecificKey("push_data");
                // OK asks the server to find another available provider for the order; Cancel
                // cancels the order. Either way the server's message is shown.
                CommonDialog.With(BaseActivity.this).Show(data.get("notificationMessage"), new CommonDialog.ConfirmationDialogCallbacks() {
                    @Override
                    public void onOkClicked() {
                        LoadingBox.showLoadingDialog(BaseActivity.this, "Loading...");
                        String authorization_key = "bearer " + CommonData.getLoginData().getData().getAccessToken();
                        RestClient.getApiServicePojo().findAvailableSPForOrder(authorization_key, data.get("orderId"), new Callback<CommonResponse>() {
                            @Override
                            public void success(CommonResponse commonResponse, Response response) {
                                LoadingBox.dismissLoadingDialog();
                                CommonDialog.With(BaseActivity.this).Show(commonResponse.getMessage());
                            }

                            @Override
                            public void failure(RetrofitError error) {
                                LoadingBox.dismissLoadingDialog();
                                ErrorCodes.checkCode(BaseActivity.this, error, true);
                            }
                        });
                    }

                    @Override
                    public void onCancelClicked() {
                        LoadingBox.showLoadingDialog(BaseActivity.this, "Loading...");
                        String authorization_key = "bearer " + CommonData.getLoginData().getData().getAccessToken();
                        // The third argument to cancelOrders is sent as an empty string.
                        RestClient.getApiServicePojo().cancelOrders(authorization_key, data.get("orderId"), "", new Callback<CommonResponse>() {
                            @Override
                            public void success(CommonResponse commonResponse, Response response) {
                                LoadingBox.dismissLoadingDialog();
                                CommonDialog.With(BaseActivity.this).Show(commonResponse.getMessage());
                            }

                            @Override
                            public void failure(RetrofitError error) {
                                LoadingBox.dismissLoadingDialog();
                                ErrorCodes.checkCode(BaseActivity.this, error, true);
                            }
                        });
                    }
                });
                break;

            case ORDER_CANCELLED:
                CommonData.ClearSpecificKey("push_data");
                // Passes the parsed notification type so getOrderDetails can pick its matching
                // branch.
                getOrderDetails(BaseActivity.this, data.get("orderId"), NotificationType.fromString(data.get("notificationType")), data.get("notificationMessage"));
                break;

            case PENDING_PAYMENT:
                CommonData.ClearSpecificKey("push_data");
                //on PENDING_PAYMENT getOrderDetails and go to sevice details
                getOrderDetails(BaseActivity.this, data.get("orderId"), NotificationType.PENDING_PAYMENT, data.get("notificationMessage"));
                break;

            case ORDER_ON_WAY:
                CommonData.ClearSpecificKey("push_data");
                getOrderDetails(BaseActivity.this, data.get("orderId"), NotificationType.fromString(data.get("notificationType")), data.get("notificationMessage"));
                break;

            case ORDER_STARTED:
                CommonData.ClearSpecificKey("push_data");
                getOrderDetails(BaseActivity.this, data.get("orderId"), NotificationType.fromString(data.get("notificationType")), data.get("notificationMessage"));
                break;

            default:
                CommonData.ClearSpecificKey("push_data");
                // Any other type clears the saved push and only shows its message.
                CommonDialog.With(this)
                        .Show(data.get("notificationMessage"));
                break;
        }

        // After any notification type, an open ServiceHistory reloads its order list with the
        // argument false.
        if (this instanceof ServiceHistory) {
            //refreash service history on push
            ((ServiceHistory) this).getAllOrdersListServerCall(false);
        }
    }

    /**
     * Shows a loader, fetches the order, then branches on notificationType. If context is a
     * ServiceDetail showing the same order ID (case-insensitive), that screen is updated in place.
     * Otherwise, PENDING_PAYMENT opens ServiceDetail directly, while cancelled, on-the-way and
     * started show the message with OK and DETAILS. Other types only dismiss the loader.
     */
    public void getOrderDetails(final Activity context, final String orderId, final NotificationType notificationType, final String msg) {
        LoadingBox.showLoadingDialog(this, "Loading...");
        String authorization_key = "bearer " + CommonData.getLoginData().getData().getAccessToken();

        RestClient.getApiServicePojo().getOrderDetailsOnly(authorization_key, orderId, new Callback<OrderDetailOlny>() {
            @Override
            public void success(final OrderDetailOlny orderData, Response response) {
                LoadingBox.dismissLoadingDialog();
                switch (notificationType) {
                    case PENDING_PAYMENT:
                        if (context instanceof ServiceDetail) {
                            // IDs are compared with equalsIgnoreCase, so "ABC1" and "abc1" count
                            // as the same order.
                            if (((ServiceDetail) context).getOrderId().equalsIgnoreCase(orderData.getOrderData().get_id())) {
                                ((ServiceDetail) context).updatedOrder(orderData.getOrderData());
                            } else {
                                // A different order is open, so a new ServiceDetail starts on top
                                // of it with this order.
                                Intent intent = new Intent(getApplicationContext(), ServiceDetail.class);
                                intent.putExtra("order", orderData.getOrderData());
                                startActivity(intent);
                            }
                        } else {
                            Intent intent = new Intent(getApplicationContext(), ServiceDetail.class);
                            intent.putExtra("order", orderData.getOrderData());
                            startActivity(intent);
                        }
                        break;
                    case ORDER_CANCELLED:
                        if (context instanceof ServiceDetail) {
                            if (((ServiceDetail) context).getOrderId().equalsIgnoreCase(orderData.getOrderData().get_id())) {
                                ((ServiceDetail) context).updatedOrder(orderData.getOrderData());
                                // The open screen is already updated, so only the message is
                                // shown, with no DETAILS option.
                                CommonDialog.With(context).Show(msg);
                            } else {
                                // The second button, "DETAILS", is wired to onCancelClicked and
                                // opens ServiceDetail for this order; "OK" only closes the dialog.
                                CommonDialog.With(context).Show(msg, "OK", "DETAILS", new CommonDialog.ConfirmationDialogCallbacks() {
                                    @Override
                                    public void onCancelClicked() {
                                        Intent intent = new Intent(getApplicationContext(), ServiceDetail.class);
                                        intent.putExtra("order", orderData.getOrderData());
                                        startActivity(intent);
                                    }

                                    @Override
                                    public void onOkClicked() {

                                    }
                                });
                            }
                        } else {
                            // Outside ServiceDetail the user chooses: OK closes the dialog,
                            // DETAILS opens the order.
                            CommonDialog.With(context).Show(msg, "OK", "DETAILS", new CommonDialog.ConfirmationDialogCallbacks() {
                                @Override
                                public void onCancelClicked() {
                                    Intent intent = new Intent(getApplicationContext(), ServiceDetail.class);
                                    intent.putExtra("order", orderData.getOrderData());
                                    startActivity(intent);
                                }

                                @Override
                                public void onOkClicked() {

                                }
                            });
                        }
                        break;
                    case ORDER_ON_WAY:
                        if (context instanceof ServiceDetail) {
                            if (((ServiceDetail) context).getOrderId().equalsIgnoreCase(orderData.getOrderData().get_id())) {
                                ((ServiceDetail) context).updatedOrder(orderData.getOrderData());
                                // Same in-place update and plain message as the cancelled branch.
                                CommonDialog.With(context).Show(msg);
                            } else {
                                CommonDialog.With(context).Show(msg, "OK", "DETAILS", new CommonDialog.ConfirmationDialogCallbacks() {
                                    @Override
                                    public void onCancelClicked() {
                                        Intent intent = new Intent(getApplicationContext(), ServiceDetail.class);
                                        intent.putExtra("order", orderData.getOrderData());
                                        startActivity(intent);
                                    }

                                    @Override
                                    public void onOkClicked() {

                                    }
                                });
                            }
                        } else {
                            // Same OK/DETAILS choice as the cancelled branch when no ServiceDetail
                            // is open.
                            CommonDialog.With(context).Show(msg, "OK", "DETAILS", new CommonDialog.ConfirmationDialogCallbacks() {
                                @Override
                                public void onCancelClicked() {
                                    Intent intent = new Intent(getApplicationContext(), ServiceDetail.class);
                                    intent.putExtra("order", orderData.getOrderData());
                                    startActivity(intent);
                                }

                                @Override
                                public void onOkClicked() {

                                }
                            });
                        }
                        break;
                    case ORDER_STARTED:
                        if (context instanceof ServiceDetail) {
                            if (((ServiceDetail) context).getOrderId().equalsIgnoreCase(orderData.getOrderData().get_id())) {
                                ((ServiceDetail) context).updatedOrder(orderData.getOrderData());
                                // Same in-place update and plain message as the other order-status
                                // branches.
                                CommonDialog.With(context).Show(msg);
                            } else {
                                CommonDialog.With(context).Show(msg, "OK", "DETAILS", new CommonDialog.ConfirmationDialogCallbacks() {
                                    @Override
                                    public void onCancelClicked() {
                                        Intent intent = new Intent(getApplicationContext(), ServiceDetail.class);
                                        intent.putExtra("order", orderData.getOrderData());
                                        startActivity(intent);
                                    }

                                    @Override
                                    public void onOkClicked() {

                                    }
                                });
                            }
                        } else {
                            // Same OK/DETAILS choice as the other order-status branches.
                            CommonDialog.With(context).Show(msg, "OK", "DETAILS", new CommonDialog.ConfirmationDialogCallbacks() {
                                @Override
                                public void onCancelClicked() {
                                    Intent intent = new Intent(getApplicationContext(), ServiceDetail.class);
                                    intent.putExtra("order", orderData.getOrderData());
                                    startActivity(intent);
                                }

                                @Override
                                public void onOkClicked() {

                                }
                            });
                        }
                        break;

                }

            }

            @Override
            public void failure(RetrofitError error) {
                LoadingBox.dismissLoadingDialog();
                // Errors go to ErrorCodes using this activity, not the context argument.
                ErrorCodes.checkCode(BaseActivity.this, error, true);
            }
        });
    }

    /**
     * Parses Map.toString text, e.g. "{orderId=7, spId=3}" gives orderId to "7" and spId to "3".
     * The first and last characters are dropped. Entries are split only at a comma that a key and
     * '=' follow, so a value may contain commas. Keys must not contain ',' or '=', and every entry
     * must hold '='. "{}" yields one entry without '=' and throws.
     */
    private Map<String, String> splitToMap(String source) {
        // Example: "{a=1, b=x,y}" is split only at the first comma, because "y" has no '=' after
        // it, giving entries "a=1" and " b=x,y".
        String[] entries = source.substring(1, source.length() - 1).split(",(?=[^,=]*=)");
        Map<String, String> map = new HashMap<>();
        for (String entry : entries) {
            // Limit 2 keeps later '=' in the value: "k=a=b" gives key "k" and value "a=b"; the
            // keys and values are then trimmed.
            String[] keyValue = entry.split("=", 2);
            map.put(keyValue[0].trim(), keyValue[1].trim());
        }
        return map;
    }

    //-----------Order Accepted by SP Work Flow

    public void orderAcceptedBySP(final String orderId, final String spId, final String msg) {
        // Loads the bid details for this order and provider. On success it clears the saved push
        // and shows the message; its OK button opens ServiceBid with the loaded details.
        LoadingBox.showLoadingDialog(BaseActivity.this, "Loading...");
        String authorization_key = "bearer " + CommonData.getLoginData().getData().getAccessToken();
        RestClient.getApiServicePojo().getOrderDetails(authorization_key, orderId, spId, new Callback<OrderSpData>() {
            @Override
            public void success(final OrderSpData orderSpData, Response response) {
                LoadingBox.dismissLoadingDialog();
                // "push_data" is cleared only here, after the details arrive, so a failed request
                // leaves the push saved.
                CommonData.ClearSpecificKey("push_data");
                CommonDialog.With(BaseActivity.this).Show(msg, new CommonDialog.OnOkButtonClicked() {
                    @Override
                    public void onClicked() {
                        Intent intent = new Intent(BaseActivity.this, ServiceBid.class);
                        intent.putExtra("orderSpData", orderSpData);
                        startActivity(intent);
                    }
                });

            }

            @Override
            public void failure(RetrofitError error) {
                LoadingBox.dismissLoadingDialog();
                // On failure the saved push stays and ErrorCodes handles the error.
                ErrorCodes.checkCode(BaseActivity.this, error, true);
            }
        });

    }

}
