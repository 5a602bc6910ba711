/*
 * Keeps one app-wide loading dialog in a static ProgressDialog. showLoadingDialog closes any
 * dialog that is still showing before it builds a dimmed, non-cancelable one. dismissLoadingDialog
 * closes the dialog and clears the reference, so the next show starts fresh.
 */
package com.melsalia.loadingindicator;

import android.app.Activity;
import android.app.ProgressDialog;
import android.view.WindowManager;
import android.widget.TextView;

import com.melsalia.R;
import com.melsalia.utils.Log;

public class LoadingBox {

    private static ProgressDialog progressDialog;

    public static void showLoadingDialog(Activity context, String message) {
        // An empty message falls back to "Loading..."; a null message throws here instead.
        if (message.isEmpty()) {
            message = "Loading...";
        }
        if (isDialogShowing()) {
            dismissLoadingDialog();
        }
        // A finishing activity gets no dialog, and the static reference stays null after the
        // earlier dismiss.
        if (context.isFinishing())
            return;

        progressDialog = new ProgressDialog(context, R.style.Theme_AppCompat_Translucent);
        progressDialog.show();
        progressDialog.getWindow().getAttributes().dimAmount = 0.7f;
        progressDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        progressDialog.setCancelable(false);
        // The spinner and text view are looked up inside this layout, so both lookups must come
        // after setContentView.
        progressDialog.setContentView(R.layout.loading_box);
        ProgressWheel progressWheel = progressDialog.findViewById(R.id.progress_wheel);
        progressWheel.spin();
        TextView tvProgress = progressDialog.findViewById(R.id.tvProgress);
        tvProgress.setText(message);
    }

    private static boolean isDialogShowing() {

        return progressDialog != null && progressDialog.isShowing();
    }

    public static void dismissLoadingDialog() {
        // Errors from dismiss are logged and not rethrown, which leaves the reference as it was.
        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        } catch (Exception e) {
            Log.e("e", "=" + e);
        }
    }
}
