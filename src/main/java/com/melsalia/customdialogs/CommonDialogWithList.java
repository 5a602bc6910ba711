/*
 * With makes a new instance for each dialog, and Show builds, fills and shows it. The listener is
 * kept in a field that the row click reads later. Rows come from an ArrayAdapter over the given
 * list, so the reported position and text come from the same list. Taps on the backdrop, Back or
 * outside the window close the dialog without calling the listener. A row tap calls the listener
 * and then dismisses. An exception while building is printed, and no dialog appears.
 */
package com.melsalia.customdialogs;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.melsalia.R;

import java.util.ArrayList;

/**
 * Dialog with a header and a single-choice list. Tapping a row hands its position and text to the
 * listener and closes the dialog.
 */
public class CommonDialogWithList {

    private Activity activity;
    private ListView dlg_lvw;
    /**
     * Set by each Show; row clicks read this field, so a later Show on the same instance also
     * changes what earlier dialogs call.
     */
    private OnListItemClickListener onListItemClickListener;

    private CommonDialogWithList(Activity activity) {
        this.activity = activity;
    }

    public static CommonDialogWithList With(final Activity activity) {
        return new CommonDialogWithList(activity);
    }


    public interface OnListItemClickListener {
        public void onListItemSelected(int pos, String itemString);
    }


    public void Show(String header, final ArrayList<String> arrayList, OnListItemClickListener onListItemClickListener) {
        try {

            this.onListItemClickListener = onListItemClickListener;

            final Dialog dialog = new Dialog(activity, R.style.Theme_AppCompat_Translucent);
            dialog.setContentView(R.layout.dialog_with_list);

            Window window = dialog.getWindow();
            WindowManager.LayoutParams wlp = window.getAttributes();
            // Dims what lies behind by 0.6 on a scale from 0 (no dim) to 1 (black);
            // FLAG_DIM_BEHIND makes the window apply it.
            wlp.dimAmount = 0.6f;
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);

            ((TextView) dialog.findViewById(R.id.textMessage)).setText(header);

            // A tap outside the window closes the dialog without a choice.
            dialog.findViewById(R.id.rv).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            // This empty listener takes taps on the inner window, so they do not reach rv's
            // listener, which closes the dialog.
            dialog.findViewById(R.id.layoutWindow).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

            dlg_lvw = (ListView) dialog.findViewById(R.id.dlg_lvw);
            // Each row inflates dialog_list_item and writes the string at its position into
            // txt_item.
            dlg_lvw.setAdapter(new ArrayAdapter<>(activity, R.layout.dialog_list_item, R.id.txt_item, arrayList));
            dlg_lvw.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The listener passed to Show must not be null, since it is called here
                    // outside the try block.
                    CommonDialogWithList.this.onListItemClickListener.onListItemSelected(position, arrayList.get(position));
                    dialog.dismiss();
                }
            });

            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
