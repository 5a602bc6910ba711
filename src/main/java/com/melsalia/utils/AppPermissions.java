/*
 * Runs Android runtime permission checks for an activity or fragment and reports the outcome
 * through a PermissionCallback. Each with call stores the newest helper in a static field;
 * checkSelfPermission reads each permission's state into a map and then either answers at once or
 * asks the system. The host must forward its onRequestPermissionsResult here, which re-reads the
 * same permissions and picks success, failure or a settings prompt. On failure the callback also
 * gets a SnackBarRetry for asking again.
 */
package com.melsalia.utils;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.material.snackbar.Snackbar;
import com.melsalia.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppPermissions {
    /**
     * Request code used for every system request and the only one onRequestPermissionsResult acts
     * on.
     */
    private final int MY_PERMISSIONS_REQUEST = 18;
    private static AppPermissions appPermissions;
    private SnackBarRetry snackBarRetry;
    private PermissionCallback permissionCallback;
    Map<String, PermissionStatus> permissionsMap;
    private String TAG = this.getClass().getSimpleName();
    private boolean isFragment;
    private Activity activity;
    private Fragment fragment;
    /**
     * Kept so the result handler can re-check the same permissions; it is stored before the
     * argument checks run.
     */
    private String[] requestedPermissions;

    public enum PermissionStatus {
        GRANTED, DENIED, PERMANENT_DENIED
    }


    private AppPermissions(AppCompatActivity activity) {
        permissionsMap = new HashMap<>();
        this.activity = activity;
        isFragment = false;
        snackBarRetry = new SnackBarRetry();
    }

    private AppPermissions(Fragment fragment) {
        permissionsMap = new HashMap<>();
        this.fragment = fragment;
        // The fragment must already be attached, since its activity is captured once here and used
        // for every later status check and snackbar.
        this.activity = fragment.getActivity();
        isFragment = true;
        snackBarRetry = new SnackBarRetry();
    }

    private boolean needPermissionCheck() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * Each call replaces the static instance, so getInstance returns the helper from the latest
     * with call, or null before any.
     */
    public static AppPermissions with(AppCompatActivity activity) {
        appPermissions = new AppPermissions(activity);
        return appPermissions;
    }

    public static AppPermissions with(Fragment fragment) {
        appPermissions = new AppPermissions(fragment);
        return appPermissions;
    }

    public static AppPermissions getInstance() {
        return appPermissions;
    }

    public void checkSelfPermission(PermissionCallback invokedPermissionClass, String... permissions) {
        requestedPermissions = permissions;
        if (invokedPermissionClass == null) {
            throw new IllegalArgumentException("PermissionCallback must not be Null");
        }
        if (permissions == null || permissions.length == 0) {
            throw new IllegalArgumentException("Please add permissions");
        }
        permissionCallback = invokedPermissionClass;
        processPermissions(permissions);
    }

    /**
     * A permission reads PERMANENT_DENIED also when it was never asked, because no rationale is
     * shown for it yet, so such permissions are requested here instead of being sent to settings;
     * only DENIED ones go straight to the failure callback.
     */
    private void processPermissions(String... permissions) {
        permissionsMap = parsePermissions(permissions);
        List<String> deniedPermissions = getPermissions(permissionsMap, PermissionStatus.DENIED, true);
        List<String> requestRequiredPermissions = getPermissions(permissionsMap, PermissionStatus.GRANTED, false);
        if (deniedPermissions.size() > 0) {
            permissionCallback.onRequestPermissionsFailureResult(permissionsMap, snackBarRetry);
        } else if (requestRequiredPermissions.size() > 0) {
            requestPermissions(permissionsMap, false);
        } else {
            permissionCallback.onRequestPermissionsSuccessResult(permissionsMap);
        }
    }

    /**
     * Ignores the dialog's own results and re-reads live status. Example with A and B: B with a
     * rationale gives failure; both permanently denied gives the settings prompt; A granted and B
     * permanently denied gives failure; both granted gives success.
     */
    private void processPermissionResults(String... permissions) {
        permissionsMap = parsePermissions(permissions);
        List<String> deniedPermissions = getPermissions(permissionsMap, PermissionStatus.DENIED, true);
        List<String> permanentDeniedPermissions = getPermissions(permissionsMap, PermissionStatus.PERMANENT_DENIED, true);
        List<String> remainingPermissions = getPermissions(permissionsMap, PermissionStatus.GRANTED, false);
        if (deniedPermissions.size() > 0) {
            permissionCallback.onRequestPermissionsFailureResult(permissionsMap, snackBarRetry);
        } else if (permanentDeniedPermissions.size() == permissionsMap.size()) {
            requestPermissions(permissionsMap, true);
        } else if (remainingPermissions.size() > 0) {
            permissionCallback.onRequestPermissionsFailureResult(permissionsMap, snackBarRetry);
        } else {
            permissionCallback.onRequestPermissionsSuccessResult(permissionsMap);
        }
    }


    /**
     * With isRetry true and any permanently denied permission, only a snackbar is shown whose ok
     * action opens this app's system settings page, and nothing is requested. Otherwise the system
     * is asked for every non-granted permission, denied and permanently denied alike.
     */
    private void requestPermissions(Map<String, PermissionStatus> ps, boolean isRetry) {
        if (isRetry) {
            List<String> permNeedED = getPermissions(ps, PermissionStatus.PERMANENT_DENIED, true);
            if (permNeedED.size() > 0) {

                Snackbar snackBar = Snackbar.make(activity.findViewById(android.R.id.content), "Please grant permissions from application settings", Snackbar.LENGTH_LONG);
                snackBar.setAction("ok", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
                        intent.setData(uri);
                        activity.startActivity(intent);
                    }
                }).show();
                return;
            }
        }
        if (isFragment)
            fragment.requestPermissions(getPermissions(ps, PermissionStatus.GRANTED, false).toArray(new String[getPermissions(ps, PermissionStatus.GRANTED, false).size()]), MY_PERMISSIONS_REQUEST);
        else
            ActivityCompat.requestPermissions(activity, getPermissions(ps, PermissionStatus.GRANTED, false).toArray(new String[getPermissions(ps, PermissionStatus.GRANTED, false).size()]), MY_PERMISSIONS_REQUEST);
    }

    /**
     * Must be forwarded from the host's own result callback, and checkSelfPermission must have run
     * on this instance first so requestedPermissions is set.
     */
    public void onRequestPermissionsResult(final int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST:
                processPermissionResults(requestedPermissions);
                break;
        }
    }


    public interface PermissionCallback {
        void onRequestPermissionsSuccessResult(Map<String, PermissionStatus> permissionsMap);

        void onRequestPermissionsFailureResult(Map<String, PermissionStatus> permissionsMap, SnackBarRetry snackBarRetry);
    }

    public class SnackBarRetry {
        /**
         * The retry action re-requests using the statuses in ps, which come from the last check
         * and are not re-read first.
         */
        public void retry(final Map<String, PermissionStatus> ps, String error) {
            Snackbar snackBar = Snackbar.make(activity.findViewById(android.R.id.content), error, Snackbar.LENGTH_LONG);
            snackBar.setAction("retry", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    requestPermissions(ps, true);
                }
            });
            // Five lines keep longer error messages from being cut at the snackbar's default line
            // limit.
            TextView textView = (TextView) snackBar.getView().findViewById(R.id.snackbar_text);
            textView.setMaxLines(5);
            snackBar.show();
        }
    }


    /**
     * With withStatus true, keeps keys whose status equals status. With false, keeps keys whose
     * status differs. Example: {A:GRANTED, B:DENIED} with GRANTED and false gives [B].
     */
    private ArrayList<String> getPermissions(Map<String, PermissionStatus> ps, PermissionStatus status, Boolean withStatus) {
        ArrayList<String> matching = new ArrayList<>();
        for (Map.Entry<String, PermissionStatus> entry : ps.entrySet()) {
            if (withStatus) {
                if (status.equals(entry.getValue())) {
                    matching.add(entry.getKey());
                }
            } else {
                if (!status.equals(entry.getValue())) {
                    matching.add(entry.getKey());
                }
            }
        }
        return matching;
    }


    /**
     * Duplicate names collapse into one key, and the map keeps no set order.
     */
    private Map<String, PermissionStatus> parsePermissions(String... permissions) {
        Map<String, PermissionStatus> map = new HashMap<>();
        for (String permission : permissions) {
            // Below API 23 every permission is GRANTED; otherwise granted gives GRANTED, not
            // granted with a rationale to show gives DENIED, and not granted without one gives
            // PERMANENT_DENIED.
            map.put(permission, !needPermissionCheck() ? PermissionStatus.GRANTED : ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED ? PermissionStatus.GRANTED : ActivityCompat.shouldShowRequestPermissionRationale(activity, permission) ? PermissionStatus.DENIED : PermissionStatus.PERMANENT_DENIED);
        }
        return map;
    }

}
