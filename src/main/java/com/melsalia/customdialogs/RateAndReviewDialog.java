/*
 * Shows a rating dialog with a star bar and a notes field that reports either a submitted score
 * with notes or a skip through its own callback interface.
 */
package com.melsalia.customdialogs;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.google.android.material.textfield.TextInputEditText;
import com.melsalia.R;
import com.melsalia.utils.CustomRatingBar;

public class RateAndReviewDialog {

    private Activity activity;

    public RateAndReviewDialog(final Activity activity) {
        this.activity = activity;
    }

    public static RateAndReviewDialog With(final Activity activity) {
        return new RateAndReviewDialog(activity);
    }

    public void Show(final ConfirmationDialogCallbacks confirmationDialogCallbacks) {
        try {
            final Dialog dialog = new Dialog(activity, R.style.Theme_AppCompat_Translucent);
            dialog.setContentView(R.layout.dialog_rate_review);

            Window window = dialog.getWindow();
            WindowManager.LayoutParams wlp = window.getAttributes();
            wlp.dimAmount = 0.6f;
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            // Not cancelable, so it closes only through submit with a valid score or through skip,
            // each of which calls its callback first.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);

            final CustomRatingBar ratingBar = (CustomRatingBar) dialog.findViewById(R.id.ratingBar);
            // Starts at zero so that submitting without touching the bar is rejected below.
            ratingBar.setScore(0.0f);
            final TextInputEditText notes = (TextInputEditText) dialog.findViewById(R.id.input_notes);
            dialog.findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The score is truncated to int before the check, so 0.5 counts as 0 and is
                    // rejected, while 4.7 is passed on as 4.
                    if ((int) ratingBar.getScore() == 0) {
                        CommonDialog.With(activity).Show("Rating should be between 1-5.");
                    } else {

                        // Only the score is validated; the notes may be an empty string.
                        confirmationDialogCallbacks.onSubmitClicked((int) ratingBar.getScore(), notes.getText().toString());
                        dialog.dismiss();
                    }

                }
            });
            dialog.findViewById(R.id.rl_skip).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmationDialogCallbacks.onSkipClicked();
                    dialog.dismiss();
                }
            });
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Separate from CommonDialog's interface of the same name: score is the truncated, nonzero
     * rating and notes the field's text.
     */
    public interface ConfirmationDialogCallbacks {
        void onSubmitClicked(int score, String notes);

        void onSkipClicked();

    }
}
