/*
 * Builds and shows modal popups on the given activity: a message with one OK button, the same with
 * an OK callback and optional cancelability, a two-button confirmation with default or
 * caller-supplied labels, and a per-booking confirmation. Callers get an instance from With and
 * call one Show method on it, and each call inflates its own Dialog with a 0.6 dim behind it. Only
 * ShowBookingDetail shares state, through the static mapDialog, whose entries its dismiss listener
 * and button handlers remove. Any exception while building or showing is printed and swallowed, so
 * the caller then gets no dialog and no callback.
 */
package com.melsalia.customdialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.melsalia.R;

import java.util.HashMap;

public class CommonDialog {

    /**
     * Static, so it outlives any single CommonDialog and its activity. It keys booking dialogs by
     * booking id, so a repeat call for the same id reuses the dialog instead of stacking a second
     * one. An entry is removed when its dialog is dismissed in any way, and replaced when the call
     * comes from another activity, so no dialog outlives its activity here.
     */
    private static HashMap<String, Dialog> mapDialog = new HashMap<>();
    private Activity activity;

    private CommonDialog(Activity activity) {
        this.activity = activity;
    }

    /**
     * The constructor is private, so this is the only way to get an instance; each call makes a
     * new object that holds nothing but the activity.
     */
    public static CommonDialog With(final Activity activity) {
        return new CommonDialog(activity);
    }

    /**
     * OK, back and an outside tap all just close it, and nothing is reported to the caller.
     */
    public void Show(String message) {
        try {
            final Dialog dialog = new Dialog(activity, R.style.Theme_AppCompat_Translucent);
            dialog.setContentView(R.layout.dialog_common);

            Window window = dialog.getWindow();
            WindowManager.LayoutParams wlp = window.getAttributes();
            wlp.dimAmount = 0.6f;
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);

            TextView textMessage = (TextView) dialog.findViewById(R.id.textMessage);
            textMessage.setMovementMethod(new ScrollingMovementMethod());
            textMessage.setText(message);
            dialog.findViewById(R.id.btnOk).setOnClickListener(new View.OnClickListener() {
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

    /**
     * Closing with back or an outside tap skips the callback entirely; only OK runs it.
     */
    public void Show(String message, final OnOkButtonClicked onOkButtonClicked) {
        try {
            final Dialog dialog = new Dialog(activity, R.style.Theme_AppCompat_Translucent);
            dialog.setContentView(R.layout.dialog_common);

            Window window = dialog.getWindow();
            WindowManager.LayoutParams wlp = window.getAttributes();
            wlp.dimAmount = 0.6f;
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);

            TextView textMessage = (TextView) dialog.findViewById(R.id.textMessage);
            textMessage.setMovementMethod(new ScrollingMovementMethod());
            textMessage.setText(message);
            dialog.findViewById(R.id.btnOk).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The try around Show covers only building the dialog, so an exception thrown
                    // here at click time is not caught, and dismiss below is then not reached.
                    onOkButtonClicked.onClicked();
                    dialog.dismiss();

                }
            });
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * isCancelable drives both back and outside taps; with false, OK is the only way out, so the
     * callback runs before the dialog can go away. A null value fails on unboxing, is caught
     * below, and no dialog appears.
     */
    public void Show(String message, Boolean isCancelable, final OnOkButtonClicked onOkButtonClicked) {
        try {
            final Dialog dialog = new Dialog(activity, R.style.Theme_AppCompat_Translucent);
            dialog.setContentView(R.layout.dialog_common);

            Window window = dialog.getWindow();
            WindowManager.LayoutParams wlp = window.getAttributes();
            wlp.dimAmount = 0.6f;
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            dialog.setCancelable(isCancelable);
            dialog.setCanceledOnTouchOutside(isCancelable);

            TextView textMessage = (TextView) dialog.findViewById(R.id.textMessage);
            textMessage.setMovementMethod(new ScrollingMovementMethod());
            textMessage.setText(message);
            dialog.findViewById(R.id.btnOk).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onOkButtonClicked.onClicked();
                    dialog.dismiss();
                }
            });
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Uses the layout's default button labels. Back or an outside tap closes it without calling
     * either callback, so callers cannot rely on one of the two firing.
     */
    public void Show(String message, final ConfirmationDialogCallbacks confirmationDialogCallbacks) {
        try {
            final Dialog dialog = new Dialog(activity, R.style.Theme_AppCompat_Translucent);
            dialog.setContentView(R.layout.dialog_common_confirmation);

            Window window = dialog.getWindow();
            WindowManager.LayoutParams wlp = window.getAttributes();
            wlp.dimAmount = 0.6f;
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);

            TextView textMessage = (TextView) dialog.findViewById(R.id.textMessage);
            textMessage.setMovementMethod(new ScrollingMovementMethod());
            textMessage.setText(message);
            dialog.findViewById(R.id.btnOk).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmationDialogCallbacks.onOkClicked();
                    dialog.dismiss();
                }
            });
            dialog.findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmationDialogCallbacks.onCancelClicked();
                    dialog.dismiss();
                }
            });
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as the previous confirmation but relabels both buttons, e.g. okButtonText "Accept" and
     * cancelButtonText "Decline".
     */
    public void Show(String message, String okButtonText, String cancelButtonText, final ConfirmationDialogCallbacks confirmationDialogCallbacks) {
        try {
            final Dialog dialog = new Dialog(activity, R.style.Theme_AppCompat_Translucent);
            dialog.setContentView(R.layout.dialog_common_confirmation);

            Window window = dialog.getWindow();
            WindowManager.LayoutParams wlp = window.getAttributes();
            wlp.dimAmount = 0.6f;
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);

            TextView textMessage = (TextView) dialog.findViewById(R.id.textMessage);
            textMessage.setMovementMethod(new ScrollingMovementMethod());
            textMessage.setText(message);

            Button btnOk = dialog.findViewById(R.id.btnOk);
            btnOk.setText(okButtonText);
            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmationDialogCallbacks.onOkClicked();
                    dialog.dismiss();
                }
            });

            Button btnCancel = dialog.findViewById(R.id.btnCancel);
            btnCancel.setText(cancelButtonText);
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmationDialogCallbacks.onCancelClicked();
                    dialog.dismiss();
                }
            });

            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * If mapDialog already holds a dialog for bookingId owned by this activity, that dialog is
     * reused: its text and labels are overwritten and its button listeners replaced, so the latest
     * call's callbacks are the ones that run. Otherwise a new dialog is built and stored,
     * replacing any entry from another activity without dismissing it.
     */
    public void ShowBookingDetail(final String bookingId, String message, String okButtonText, String cancelButtonText, final ConfirmationDialogCallbacks confirmationDialogCallbacks) {
        try {
            // setOwnerActivity below is what lets the next call for this id tell which activity
            // owns the stored dialog.
            if (mapDialog.get(bookingId) == null || mapDialog.get(bookingId).getOwnerActivity() != activity) {
                final Dialog dialog = new Dialog(activity, R.style.Theme_AppCompat_Translucent);
                dialog.setOwnerActivity(activity);
                dialog.setContentView(R.layout.dialog_common_confirmation);
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dismissed) {
                        // Identity check: once the entry has been replaced by a newer dialog for
                        // the same id, dismissing the older one must not remove the newer entry.
                        if (mapDialog.get(bookingId) == dialog) {
                            mapDialog.remove(bookingId);
                        }
                    }
                });

                Window window = dialog.getWindow();
                WindowManager.LayoutParams wlp = window.getAttributes();
                wlp.dimAmount = 0.6f;
                window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                dialog.setCancelable(true);
                dialog.setCanceledOnTouchOutside(true);
                mapDialog.put(bookingId, dialog);
            }
            // From here on the dialog is always read back from the map, so the reused and the new
            // dialog take the same path.
            TextView textMessage = (TextView) mapDialog.get(bookingId).findViewById(R.id.textMessage);
            textMessage.setMovementMethod(new ScrollingMovementMethod());
            textMessage.setText(message);

            Button btnOk = mapDialog.get(bookingId).findViewById(R.id.btnOk);
            btnOk.setText(okButtonText);
            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmationDialogCallbacks.onOkClicked();
                    mapDialog.get(bookingId).dismiss();
                    // Removes the entry at once; the dismiss listener would remove it too, but
                    // only while the entry is still this dialog.
                    mapDialog.remove(bookingId);
                }
            });

            Button btnCancel = mapDialog.get(bookingId).findViewById(R.id.btnCancel);
            btnCancel.setText(cancelButtonText);
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmationDialogCallbacks.onCancelClicked();
                    mapDialog.get(bookingId).dismiss();
                    mapDialog.remove(bookingId);
                }
            });

            mapDialog.get(bookingId).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Fired only when OK is pressed, never on back or outside dismissal.
     */
    public interface OnOkButtonClicked {
        public void onClicked();
    }

    /**
     * Each method runs before the dialog is dismissed.
     */
    public interface ConfirmationDialogCallbacks {
        public void onOkClicked();

        public void onCancelClicked();

    }
}
