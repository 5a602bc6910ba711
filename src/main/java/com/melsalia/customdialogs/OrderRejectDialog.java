/*
 * Each Show call builds and shows a new dialog with the given title, a reason field and Submit and
 * Cancel buttons. The callback runs only from Submit, only with a non-blank reason, and before the
 * dialog is dismissed. Cancel, Back and a failed build never call it. Taps outside the dialog
 * leave it open, while Back closes it.
 */
package com.melsalia.customdialogs;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.melsalia.R;

/**
 * Asks for the reason of a rejection or cancellation. Submit hands the trimmed reason to
 * onSubmitClicked and closes; an empty reason is refused. Cancel only closes.
 */
public class OrderRejectDialog {

    private Activity activity;

    public OrderRejectDialog(final Activity activity) {
        this.activity = activity;
    }

    public static OrderRejectDialog With(final Activity activity) {
        return new OrderRejectDialog(activity);
    }

    public void Show(final ConfirmationDialogCallbacks confirmationDialogCallbacks) {
        // With no title given, the dialog is titled "Reject Service".
        Show(confirmationDialogCallbacks, "Reject Service");
    }

    public void Show(final ConfirmationDialogCallbacks confirmationDialogCallbacks, String title) {
        try {
            final Dialog dialog = new Dialog(activity, R.style.Theme_AppCompat_Translucent);
            dialog.setContentView(R.layout.dialog_order_reject);

            Window window = dialog.getWindow();
            WindowManager.LayoutParams wlp = window.getAttributes();
            wlp.dimAmount = 0.6f;
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            dialog.setCancelable(true);
            // An outside tap does not close the dialog; Back still does because it stays
            // cancelable.
            dialog.setCanceledOnTouchOutside(false);

            ((TextView) dialog.findViewById(R.id.textTitle)).setText(title);
            final EditText reason = (EditText) dialog.findViewById(R.id.input_reason);
            dialog.findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Whitespace-only input counts as empty: "   " trims to "". The message then
                    // opens over this dialog, which stays open.
                    if (reason.getText().toString().trim().isEmpty()) {
                        CommonDialog.With(activity).Show("Please enter a reason.");
                    } else {
                        // The text is read and trimmed again, so "  late  " reaches the callback
                        // as "late".
                        confirmationDialogCallbacks.onSubmitClicked(reason.getText().toString().trim());
                        dialog.dismiss();
                    }
                }
            });
            dialog.findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public interface ConfirmationDialogCallbacks {
        void onSubmitClicked(String reason);
    }
}
