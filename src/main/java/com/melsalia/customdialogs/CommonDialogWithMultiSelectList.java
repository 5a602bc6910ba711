/*
 * Shows a dialog with a header and a checkable list, and on submit hands the checked items to the
 * caller as one String from the adapter. Show stores the listener, list view and adapter in
 * instance fields, which the submit handler reads when tapped.
 */
package com.melsalia.customdialogs;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.melsalia.R;
import com.melsalia.adapters.DialogMultiselectListAdapter;

import java.util.ArrayList;

public class CommonDialogWithMultiSelectList {

    private Activity activity;
    private ListView dlg_priority_lvw;
    private DialogMultiselectListAdapter dialogListAdapter;
    private OnListItemClickListener onListItemClickListener;

    private CommonDialogWithMultiSelectList(Activity activity) {
        this.activity = activity;
    }

    public static CommonDialogWithMultiSelectList With(final Activity activity) {
        return new CommonDialogWithMultiSelectList(activity);
    }


    public interface OnListItemClickListener {
        public void onListItemSelected(String data);
    }


    public void Show(String header, final ArrayList<String> arrayList, OnListItemClickListener onListItemClickListener) {
        try {

            this.onListItemClickListener = onListItemClickListener;

            final Dialog dialog = new Dialog(activity, R.style.Theme_AppCompat_Translucent);
            dialog.setContentView(R.layout.dialog_with_multiselect_list);

            Window window = dialog.getWindow();
            WindowManager.LayoutParams wlp = window.getAttributes();
            wlp.dimAmount = 0.6f;
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);

            ((TextView) dialog.findViewById(R.id.textMessage)).setText(header);

            // Tapping the rv view closes the dialog without calling the listener, acting as a
            // cancel.
            dialog.findViewById(R.id.rv).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            // An empty listener still makes layoutWindow clickable, so taps on it are consumed
            // there and do not fall through to an enclosing clickable view.
            dialog.findViewById(R.id.layoutWindow).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            dialog.findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An empty result means nothing was checked: an error popup opens on top and
                    // the list dialog stays open for another try.
                    if (dialogListAdapter.getCheckedItems().isEmpty()) {
                        CommonDialog
                                .With(activity)
                                .Show("Please select at least one option.");
                    } else {
                        CommonDialogWithMultiSelectList.this.onListItemClickListener.onListItemSelected(dialogListAdapter.getCheckedItems());
                        dialog.dismiss();
                    }
                }
            });

            // The adapter is created after the click handlers are set, which works because submit
            // reads the field only when tapped.
            dlg_priority_lvw = (ListView) dialog.findViewById(R.id.dlg_priority_lvw);
            dialogListAdapter = new DialogMultiselectListAdapter(activity);
            dialogListAdapter.setData(arrayList);
            dlg_priority_lvw.setAdapter(dialogListAdapter);

            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
