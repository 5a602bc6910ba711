package com.melsalia.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.melsalia.R;

import java.util.ArrayList;

/**
 * ListView adapter of check boxes. The ticks are kept here by position, so they survive row
 * recycling, and getCheckedItems reads them back as one comma-separated string.
 */
public class DialogMultiselectListAdapter extends BaseAdapter {

    private Activity mContext;
    private ArrayList<String> data = new ArrayList<>();
    private ArrayList<Boolean> checked = new ArrayList<>();

    public DialogMultiselectListAdapter(Activity activity) {
        this.mContext = activity;
    }

    /**
     * Replaces the options and clears every tick.
     */
    public void setData(ArrayList<String> data) {
        this.data = data;
        checked = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            checked.add(false);
        }
        notifyDataSetChanged();
    }

    /**
     * The ticked options in list order, joined by ", ". Empty when nothing is ticked.
     */
    public String getCheckedItems() {
        StringBuilder items = new StringBuilder();
        for (int i = 0; i < data.size(); i++) {
            if (checked.get(i)) {
                if (items.length() > 0) {
                    items.append(", ");
                }
                items.append(data.get(i));
            }
        }
        return items.toString();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public String getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.dialog_multiselect_list_item, parent, false);
        }
        CheckBox checkBox = (CheckBox) convertView;
        // The old listener goes first, so setting the state of a recycled row does not tick another
        // position.
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setText(data.get(position));
        checkBox.setChecked(checked.get(position));
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                checked.set(position, isChecked);
            }
        });
        return convertView;
    }
}
