/*
 * Startup screen that checks the device is ready before routing the user. onCreate stops early if
 * Google Play Services are not usable. Otherwise, after 500 ms, it checks connectivity and waits
 * for an FCM token through a callback registered on MyFirebaseInstanceIdService, retrying whenever
 * that fails. Once a token arrives it requires fine-location permission and asks for it if needed.
 * GoToNextActivity then either re-authenticates a stored, phone-verified login with the server
 * before opening HomeActivity, or sends the user to MainActivity.
 */
package com.melsalia.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.melsalia.FCM.FCMTokenInterface;
import com.melsalia.FCM.MyFirebaseInstanceIdService;
import com.melsalia.R;
import com.melsalia.customdialogs.CommonDialog;
import com.melsalia.loadingindicator.LoadingBox;
import com.melsalia.models.userdata.LoginData;
import com.melsalia.retrofit.ErrorCodes;
import com.melsalia.retrofit.RestClient;
import com.melsalia.utils.CommonData;
import com.melsalia.utils.CommonUtils;
import com.melsalia.utils.InternetConnection;
import com.melsalia.utils.Log;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class Splash extends BaseActivity {
    /**
     * Passed to the Play Services error dialog and matched again in onActivityResult to recognise
     * its outcome.
     */
    public final static int REQUEST_GOOGLE_PLAY_SERVICES = 1922;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // Any exception thrown by the Play Services check is caught and ignored, and startup
        // continues as if the check had passed.
        try {
            if (!checkPlayServices()) {
                // The dialog opened by checkPlayServices takes over from here; the delayed task
                // below is never scheduled, so no token or login step runs.
                return;
            }
        } catch (Exception e) {
        }

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (InternetConnection.getInstance().isConnected(Splash.this)) {
                    getToken();
                } else {
                    // Without a connection there is no retry: the dialog's OK button closes the
                    // splash screen.
                    CommonDialog.With(Splash.this).Show("No internet connection. Please try again later.", new CommonDialog.OnOkButtonClicked() {
                        @Override
                        public void onClicked() {
                            finish();
                        }
                    });
                }
            }
        }, 500);
    }

    public void getToken() {
        LoadingBox.showLoadingDialog(this, "Loading...");
        // The loading dialog stays up until one of these callbacks runs. Both pass their work to
        // the UI thread through runOnUiThread before touching the dialog.
        MyFirebaseInstanceIdService.setCallback(new FCMTokenInterface() {
            @Override
            public void onTokenReceived(String token) {
                onTokenReceivedMethod();
            }

            @Override
            public void onFailure() {
                onFailureMethod();
            }
        });
    }

    public void onFailureMethod() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LoadingBox.dismissLoadingDialog();
                // TokenNotFoundError only calls getToken again, so a failed token fetch shows the
                // loading dialog and registers a new callback, with no limit and no delay between
                // attempts.
                TokenNotFoundError();
            }
        });
    }

    public void onTokenReceivedMethod() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LoadingBox.dismissLoadingDialog();
                // Routing waits for location permission. If it is missing, the flow resumes from
                // onRequestPermissionsResult.
                if (isLocationPermissionGranted()) {
                    GoToNextActivity();
                } else {
                    requestPermission(); // Code for permission
                }
            }
        });
    }

    public void LoginWithAccessTokenCall() {
        LoadingBox.showLoadingDialog(this, "Loading...");
        // Assumes a stored login exists; GoToNextActivity only calls this after checking for one.
        // The stored access token is sent with a "bearer " prefix, together with the FCM token and
        // the app version.
        String accessToken = "bearer " + CommonData.getLoginData().getData().getAccessToken();
        RestClient.getApiServicePojo().LoginViaAccessToken(accessToken, CommonData.getFCMToken(), CommonUtils.getAppVersion(this), new Callback<LoginData>() {
            @Override
            public void success(LoginData loginData, Response response) {
                LoadingBox.dismissLoadingDialog();
                // The server's response replaces the stored login data before the home screen
                // opens.
                CommonData.saveLoginData(loginData);
                CommonUtils.GoToActivity(Splash.this, HomeActivity.class);
            }

            @Override
            public void failure(RetrofitError error) {
                LoadingBox.dismissLoadingDialog();
                try {
                    // Status 401 or 492 clears the stored session and sends the user to
                    // MainActivity to sign in again. Any other status is passed to
                    // ErrorCodes.checkCode.
                    if (error.getResponse().getStatus() == 401 || error.getResponse().getStatus() == 492) {
                        CommonData.ClearData(getApplicationContext());
                        CommonUtils.GoToActivity(Splash.this, MainActivity.class);
                    } else {
                        ErrorCodes.checkCode(Splash.this, error, false);
                    }
                } catch (Exception c) {
                    // Any exception while reading the error is treated like a rejected session,
                    // for example an error that carries no HTTP response.
                    CommonData.ClearData(getApplicationContext());
                    CommonUtils.GoToActivity(Splash.this, MainActivity.class);
                }
            }
        });
    }

    public void GoToNextActivity() {
        // A further 500 ms pause before routing.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (CommonData.getLoginData() != null) {
                    // Only a stored login whose phone is verified is re-authenticated. An
                    // unverified login or no stored login goes to MainActivity.
                    if (CommonData.getLoginData().getData().getUserDetails().getPhoneVerified()) {
                        LoginWithAccessTokenCall();
                    } else {
                        CommonUtils.GoToActivity(Splash.this, MainActivity.class);
                    }
                } else {
                    CommonUtils.GoToActivity(Splash.this, MainActivity.class);
                }
            }
        }, 500);
    }

    public boolean isLocationPermissionGranted() {
        // Before API 23, permissions are granted at install time, so the check always passes
        // there.
        if (Build.VERSION.SDK_INT >= 23) {
            if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                Log.v("MELSALIA", "Permission is granted");
                return true;
            } else {
                return false;
            }
        } else {
            Log.v("MELSALIA", "Permission is granted");
            return true;
        }
    }

    public void requestPermission() {
        // The user's answer arrives in onRequestPermissionsResult under this same request code.
        ActivityCompat.requestPermissions(this,
                new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_CODE_LOCATION_PERMISSIONS);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, final String[] permissions, int[] grantResults) {
        // Note: If request is cancelled, result arrays are empty.
        if (requestCode == REQUEST_CODE_LOCATION_PERMISSIONS) {
            // Only one permission is requested, so a grant calls GoToNextActivity once. If the
            // arrays are empty, the loop does nothing and the splash stays open.
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    GoToNextActivity();
                    Log.d("Permissions", "Permission Granted: " + permissions[i]);
                } else if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    Log.d("Permissions", "Permission Denied: " + permissions[i]);
                    // True after a plain denial, so the app explains and asks again. False when
                    // the user has blocked further prompts, so the only way forward is the
                    // settings screen; cancelling closes the app.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                        CommonDialog.With(this).Show("Melsalia app needs your device location. Please grant access", new CommonDialog.OnOkButtonClicked() {
                            @Override
                            public void onClicked() {
                                requestPermission();
                            }
                        });
                    } else {
                        CommonDialog.With(this).Show("Please grant access to LOCATION permission from settings screen to use this app",
                                new CommonDialog.ConfirmationDialogCallbacks() {
                                    @Override
                                    public void onOkClicked() {
                                        CommonUtils.openSettingsScreen(Splash.this);
                                    }

                                    @Override
                                    public void onCancelClicked() {
                                        finish();
                                    }
                                });
                    }
                }
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public void TokenNotFoundError() {
        getToken();
    }

    /**
     * After the user resolves Play Services, Splash is restarted so the whole flow runs again. If
     * the user cancels, Splash closes, as it does when Play Services are missing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_GOOGLE_PLAY_SERVICES) {
            if (resultCode == Activity.RESULT_OK) {
                startActivity(new Intent(this, Splash.class));
            }
            finish();
        } else super.onActivityResult(requestCode, resultCode, data);
    }

    private boolean checkPlayServices() {
        GoogleApiAvailability gAPI = GoogleApiAvailability.getInstance();
        int resultCode = gAPI.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (gAPI.isUserResolvableError(resultCode)) {
                // The outcome of this dialog comes back through onActivityResult with
                // REQUEST_GOOGLE_PLAY_SERVICES.
                Dialog dialog = gAPI.getErrorDialog(this, resultCode,
                        REQUEST_GOOGLE_PLAY_SERVICES);
                dialog.show();
            } else {
                Log.i("SplashActivity", "This device is not supported.");

                CommonDialog.With(this).Show("Google play services not available on this device.", new CommonDialog.OnOkButtonClicked() {
                    @Override
                    public void onClicked() {
                        finish();
                    }
                });
            }
            // Returned for both resolvable and unresolvable errors, so onCreate stops in either
            // case and the dialog decides what happens next.
            return false;
        }
        return true;
    }
}
