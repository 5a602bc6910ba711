/*
 * Lists booked orders from the order history held in CommonData, either upcoming or past depending
 * on the flag given to the constructor, and opens ServiceDetail for the tapped order. The adapter
 * keeps no list of its own. Binding, the item count and the click handler all read CommonData each
 * time they run, so they always use whatever order history is stored at that moment.
 */
package com.melsalia.adapters;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melsalia.R;
import com.melsalia.activities.ServiceDetail;
import com.melsalia.models.ordersData.MyOrders.Order;
import com.melsalia.models.serviceproviders.Datum;
import com.melsalia.utils.CommonData;
import com.melsalia.utils.CommonUtils;

public class BookedServicesAdapter extends RecyclerView.Adapter<BookedServicesAdapter.ViewHolder> {
    private android.app.Activity mContext;
    String subCategoryId = "";
    ImageButton selectedView;
    /**
     * Chooses which list of the stored order history (upcoming or past) this adapter shows and
     * opens.
     */
    Boolean upcomingServices;
    private Datum selectedProvider;


    public BookedServicesAdapter(Activity activity, Boolean upcomingServices) {
        this.mContext = activity;
        this.upcomingServices = upcomingServices;
    }

    @Override
    public BookedServicesAdapter.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewTypes) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.order_list_item, parent, false);
        BookedServicesAdapter.ViewHolder vh = new BookedServicesAdapter.ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.position = position;
        // The holder is stored as the tag so the listener set in its constructor can find the
        // current position.
        holder.item.setTag(holder);

        Order data;
        if (upcomingServices) {
            data = CommonData.getOrderHistoryData().getData().getUpcoming().get(position);
        } else {
            data = CommonData.getOrderHistoryData().getData().getPast().get(position);
        }
        Log.d("hello", "hello " + data);
        // The name shown is that of the first service in the first subcategory of the first
        // category, so each of these lists must have at least one entry.
        holder.name.setText(data.getCategory_response().get(0).getSubcategories().get(0).getServices().get(0).getName());
        holder.address.setText(data.getAddress().getLocation());
        holder.time.setText(CommonUtils.getFormattedDateForOrderDetail(data.getSchedule_time()));
        holder.status.setText(data.getOrder_status().getValue());
    }

    @Override
    public int getItemCount() {
        // Gives zero rows while no order history is stored, so binding never runs without data.
        if (CommonData.getOrderHistoryData() != null){
            if (upcomingServices) {
                return CommonData.getOrderHistoryData().getData().getUpcoming().size();
            } else {

                return CommonData.getOrderHistoryData().getData().getPast().size();
            }
        } else {
            return 0;
        }

    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout item;
        int position;
        public TextView name;
        public TextView address;
        public TextView time;
        public TextView status;
        public TextView moreDetails;

        public ViewHolder(View v) {
            super(v);
            address = (TextView) v.findViewById(R.id.address);
            name = (TextView) v.findViewById(R.id.service_name);
            status = (TextView) v.findViewById(R.id.service_status);
            time = (TextView) v.findViewById(R.id.time);
            moreDetails = (TextView) v.findViewById(R.id.more_details);
            item = (RelativeLayout) v.findViewById(R.id.item);
            // The listener is set once per holder and reads the holder back from the view's tag,
            // which onBindViewHolder sets, so it always uses the position of the most recent bind.
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ViewHolder tag = (ViewHolder) view.getTag();
                    Intent intent = new Intent(mContext, ServiceDetail.class);
                    if (upcomingServices) {
                        // The detail screen gets the order under "order" and the list it came from
                        // under "is_upcoming".
                        intent.putExtra("order", CommonData.getOrderHistoryData().getData().getUpcoming().get(tag.position));
                        intent.putExtra("is_upcoming", true);
                    } else {
                        intent.putExtra("order", CommonData.getOrderHistoryData().getData().getPast().get(tag.position));
                        intent.putExtra("is_upcoming", false);
                    }
                    // Starts the detail screen from the activity given to the constructor.
                    mContext.startActivity(intent);

                }
            });
        }
    }
}
