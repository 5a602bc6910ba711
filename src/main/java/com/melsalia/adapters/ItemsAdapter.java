/*
 * Shows Item titles with their estimated times and toggles an item's selected flag when its title
 * is tapped, painting the row cyan when selected and white otherwise. The selection is kept on the
 * Item objects, not in the views, so binding repaints each recycled row from isSelected.
 */
package com.melsalia.adapters;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melsalia.R;
import com.melsalia.models.ordersData.Item;

import java.util.List;

public class ItemsAdapter extends RecyclerView.Adapter<ItemsAdapter.MyViewHolder> {

    private List<Item> mModelList;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private View view;
        private TextView titleView, estimatedTimeView;

        private MyViewHolder(View itemView) {
            super(itemView);
            view = itemView;
            titleView = itemView.findViewById(R.id.title);
            estimatedTimeView = itemView.findViewById(R.id.estimatedTime);
        }
    }

    public ItemsAdapter(List<Item> modelList) {
        mModelList = modelList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_item_row, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        // The item is final so the click listener below can use it; a new listener is set on each
        // bind, so a recycled row always toggles the item it now shows.
        final Item model = mModelList.get(position);
        holder.titleView.setText(model.getTitle());
        holder.estimatedTimeView.setText(model.getEstimatedTime());
        // The colour is set on every bind because a recycled row still has the colour of the item
        // it showed before.
        holder.view.setBackgroundColor(model.isSelected() ? Color.CYAN : Color.WHITE);

        holder.titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                model.setSelected(!model.isSelected());
                holder.view.setBackgroundColor(model.isSelected() ? Color.CYAN : Color.WHITE);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return mModelList == null ? 0 : mModelList.size();
    }
}
