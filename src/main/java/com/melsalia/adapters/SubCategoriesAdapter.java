/*
 * Shows the subcategories of one service category as cards with a name and photo, and starts
 * BookingActivity when a card is tapped. The tap builds a BookingOrderCategory that carries the
 * parent category's name and id plus the tapped subcategory, and passes it as the "category"
 * extra.
 */
package com.melsalia.adapters;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.melsalia.R;
import com.melsalia.activities.BookingActivity;
import com.melsalia.models.orderbookingdata.BookingOrderCategory;
import com.melsalia.models.servicesdata.Datum;
import com.melsalia.utils.CommonUtils;

public class SubCategoriesAdapter extends RecyclerView.Adapter<SubCategoriesAdapter.ViewHolder> {
    private Datum category;
    private android.app.Activity mContext;

    public SubCategoriesAdapter(Activity activity, Datum category) {
        this.category = category;
        this.mContext = activity;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewTypes) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.card_view_item, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.position = position;
        holder.txtHeader.setText(category.getSubcategories().get(position).getName());
        // The photo is resized to 95 by 60 dp, converted to pixels for this device.
        Glide.with(mContext).load(category.getSubcategories().get(position).getPhoto()).override((int) CommonUtils.convertDpToPixel(95, mContext), (int) CommonUtils.convertDpToPixel(60, mContext)).into(holder.icon);
        // The holder is stored as the tag so the listener reads the tapped row's position from the
        // view.
        holder.item.setTag(holder);
        holder.item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String categoryName = category.getName();
                ViewHolder tag = (ViewHolder) v.getTag();
                BookingOrderCategory selectedCategory = new BookingOrderCategory();
                selectedCategory.setName(category.getName());
                selectedCategory.setId(category.getId());
                // Only the tapped subcategory goes into the booking object, not the whole
                // subcategory list.
                selectedCategory.setSubcategory(category.getSubcategories().get(tag.position));

                Intent intent = new Intent(mContext, BookingActivity.class);
                intent.putExtra("category", selectedCategory);
                // Starts the booking screen from the activity given to the constructor.
                mContext.startActivity(intent);

            }
        });
        Log.v("onBindViewHolder called", "onBindViewHolder" + position);
    }

    @Override
    public int getItemCount() {
        // One card per subcategory of the category given to the constructor.
        return category.getSubcategories().size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout item;
        int position;
        public TextView txtHeader;
        ImageView icon;

        public ViewHolder(View v) {
            super(v);
            txtHeader = (TextView) v.findViewById(R.id.firstLine);
            item = (LinearLayout) v.findViewById(R.id.item);
            icon = (ImageView) v.findViewById(R.id.icon);
        }
    }

}
