/*
 * Lists service providers from a ProvidersData with name, distance, photo and rating, and lets the
 * user tick one of them. A row tap unticks the previously ticked button, ticks the tapped row and
 * records that row's Datum as selectedProvider, which the caller reads through
 * getSelectedProvider. Binding compares each row with selectedProvider by reference, so the tick
 * follows the provider rather than the recycled view. getHourlyRate looks up a provider's rate for
 * the subcategory id given to the constructor.
 */
package com.melsalia.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;
import com.melsalia.R;
import com.melsalia.models.serviceproviders.Datum;
import com.melsalia.models.serviceproviders.ProvidersData;
import com.melsalia.models.serviceproviders.ServiceProvider;
import com.melsalia.utils.CommonUtils;
import com.melsalia.utils.CustomRatingBar;

public class ServiceProviderAdapter extends RecyclerView.Adapter<ServiceProviderAdapter.ViewHolder> {
    private android.app.Activity mContext;
    /**
     * Matched case-insensitively against each service id in getHourlyRate.
     */
    String subCategoryId = "";
    ImageButton selectedView;boolean isFixedPrice=false;
    ProvidersData data;
    /**
     * Null until the user taps a row.
     */
    private Datum selectedProvider;


    public ServiceProviderAdapter(Activity activity, ProvidersData data, String id,boolean isFixedPrice) {
        this.data = data;
        this.mContext = activity;
        this.subCategoryId = id;
        this.isFixedPrice=isFixedPrice;
    }


    @Override
    public ServiceProviderAdapter.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewTypes) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.provider_list_item, parent, false);
        ServiceProviderAdapter.ViewHolder vh = new ServiceProviderAdapter.ViewHolder(v);

        return vh;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int postion) {
        holder.position = postion;
        holder.name.setText(data.getData().get(postion).getServiceProvider().getName());
        holder.distance.setText(CommonUtils.decimalFormat.format(data.getData().get(postion).getDistance())+" km away");
        if(isFixedPrice){
            holder.rate.setVisibility(View.GONE);
        }else {
            holder.rate.setText("Birr. " + getHourlyRate(data.getData().get(postion).getServiceProvider()) + "/ Hr");
            holder.rate.setVisibility(View.GONE);
        }
        // Loads the provider's original profile picture resized to 100 dp square (converted to
        // pixels) and centre-cropped, showing a placeholder while it loads and no fade animation.
        Glide.with(mContext).load(data.getData().get(postion).getServiceProvider().getProfilePicURL().getOriginal()).placeholder(R.drawable.placeholder_profile).override((int) CommonUtils.convertDpToPixel(100, mContext), (int) CommonUtils.convertDpToPixel(100, mContext)).centerCrop().dontAnimate().into(holder.img_profile);
        // The rating is cut to an int by intValue, so 4.7 shows as 4.
        holder.ratingBar.setScore(data.getData().get(postion).getServiceProvider().getRating().intValue());
        // A recycled row shows the tick only when it now holds the selected provider.
        if (data.getData().get(postion) == selectedProvider) {
            holder.tick_button.setBackgroundResource(R.drawable.iocn_tick_1);
            // Recorded so that a later tap on another row can untick this one.
            selectedView = holder.tick_button;
        } else {
            holder.tick_button.setBackgroundResource(R.drawable.icon_untick_1);
        }
        holder.item.setTag(holder);
        holder.item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewHolder tag = (ViewHolder) v.getTag();
                // selectedView is null before any row has been ticked or bound as selected.
                if (selectedView != null) {
                    selectedView.setBackgroundResource(R.drawable.icon_untick_1);
                }
                tag.tick_button.setBackgroundResource(R.drawable.iocn_tick_1);
                selectedView = tag.tick_button;
                // Stores the Datum object itself; onBindViewHolder compares it by reference.
                selectedProvider = data.getData().get(tag.position);
            }
        });
    }

    /**
     * Scans the provider's services in order and returns the hourly rate of the first one whose id
     * matches subCategoryId, ignoring case, as a string. For example, with service ids "a" and "b"
     * and subCategoryId "B", it returns the second service's rate. An empty string means no match.
     */
    public String getHourlyRate(ServiceProvider serviceProvider) {

        for (int i = 0; i < serviceProvider.getServices().size(); i++) {

            if (serviceProvider.getServices().get(i).getServiceId().equalsIgnoreCase(subCategoryId))
                return serviceProvider.getServices().get(i).getHourlyRate() + "";

        }
        return "";

    }

    public Datum getSelectedProvider() {
        return selectedProvider;
    }

    @Override
    public int getItemCount() {
        // One row per entry in the providers list.
        return data.getData().size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout iconDelete;
        RelativeLayout item;
        int position;
        public TextView name;
        public TextView distance;
        public TextView rate;
        RoundedImageView img_profile;
        ImageButton tick_button;
        CustomRatingBar ratingBar;

        public ViewHolder(View v) {
            super(v);
            distance = (TextView) v.findViewById(R.id.distance);
            name = (TextView) v.findViewById(R.id.name);
            rate = (TextView) v.findViewById(R.id.rate);
            item = (RelativeLayout) v.findViewById(R.id.item);
            img_profile = (RoundedImageView) v.findViewById(R.id.img_profile);
            tick_button = (ImageButton) v.findViewById(R.id.tick_button);
            ratingBar = (CustomRatingBar) v.findViewById(R.id.ratingBar);
            iconDelete = (RelativeLayout) v.findViewById(R.id.icon_delete);
        }
    }
}
