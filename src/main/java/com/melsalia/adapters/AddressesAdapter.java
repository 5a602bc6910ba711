/*
 * Shows a list of saved addresses, ticks the one whose id matches defaultAddressId, and lets the
 * user either pick an address or change and delete addresses on the server. In booking mode a row
 * tap only moves the tick locally through updatedView. Otherwise a tap asks for confirmation and
 * calls updateDefaultAddressServerCall, which on success stores the new default in the login data
 * held by CommonData and then moves the tick. Delete asks for confirmation unless the row is the
 * default; on success it removes the entry from the stored address data and reloads the list from
 * it. Binding and clicks share selectedView and selectedAddress so that one row at a time shows
 * the tick.
 */
package com.melsalia.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melsalia.R;
import com.melsalia.customdialogs.CommonDialog;
import com.melsalia.loadingindicator.LoadingBox;
import com.melsalia.models.CommonResponse;
import com.melsalia.models.addressess.Datum;
import com.melsalia.retrofit.ErrorCodes;
import com.melsalia.retrofit.RestClient;
import com.melsalia.utils.CommonData;
import com.melsalia.utils.Log;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class AddressesAdapter extends RecyclerView.Adapter<AddressesAdapter.ViewHolder> {
    private Activity mContext;
    /**
     * In booking mode a row tap only selects, and each ViewHolder hides its delete controls.
     */
    private Boolean fromBookingScreen;

    private List<Datum> addresses = null;
    /**
     * Id of the ticked address, compared case-insensitively with each row's id when binding and on
     * taps.
     */
    private String defaultAddressId = "";
    /**
     * The address TextView that currently shows the tick, so the next selection can untick it; it
     * stays null until the default row is bound or a row is tapped.
     */
    private TextView selectedView;
    private Datum selectedAddress;

    public AddressesAdapter(Activity activity, List<Datum> addresses, boolean fromBookingScreen, String id) {
        this.addresses = addresses;
        this.mContext = activity;
        this.fromBookingScreen = fromBookingScreen;

        // The id must not be null; an empty id falls back to the default address id saved in the
        // login data, and any other value is used as given.
        if (id.isEmpty())
            defaultAddressId = CommonData.getLoginData().getData().getUserDetails().getDefaultAddressId().getId();
        else
            defaultAddressId = id;
    }

    /**
     * Replaces the list reference and rebinds every row; each row's tick is recomputed from
     * defaultAddressId during binding.
     */
    public void setDataAndRefreash(List<Datum> addresses) {
        this.addresses = addresses;
        notifyDataSetChanged();
    }

    @Override
    public AddressesAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewTypes) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.address_list_item, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int postion) {
        // The holder keeps its position and is stored as the view's tag, so the click listeners
        // read the row from the tapped view instead of from the bound parameter.
        holder.position = postion;
        holder.address.setText(addresses.get(postion).getAddress());

        holder.address.setTag(holder);
        holder.address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final ViewHolder tag = (ViewHolder) view.getTag();
                if (fromBookingScreen) {
                    updatedView(tag);
                } else {
                    // Tapping the address that is already the default does nothing.
                    if (!defaultAddressId.equalsIgnoreCase(addresses.get(tag.position).getId())) {
                        CommonDialog.With(mContext).Show("Are you sure you want to mark this address as default?", new CommonDialog.ConfirmationDialogCallbacks() {
                            @Override
                            public void onOkClicked() {
                                updateDefaultAddressServerCall(tag, addresses.get(tag.position).getId());
                            }

                            @Override
                            public void onCancelClicked() {

                            }
                        });
                    }
                }
            }
        });

        holder.iconDelete.setTag(holder);
        holder.iconDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final ViewHolder tag = (ViewHolder) view.getTag();

                // The default address cannot be deleted; the user only gets a message.
                if (defaultAddressId.equalsIgnoreCase(addresses.get(tag.position).getId())) {
                    CommonDialog.With(mContext).Show("You can't delete default address.");
                } else {
                    CommonDialog.With(mContext).Show("Are you sure you want to delete this address?", new CommonDialog.ConfirmationDialogCallbacks() {
                        @Override
                        public void onOkClicked() {
                            // The row index is passed along so that on success the same index is
                            // removed from the stored address list.
                            deleteAddressIdServerCall(tag.position, addresses.get(tag.position).getId());

                        }

                        @Override
                        public void onCancelClicked() {

                        }
                    });
                }
            }
        });

        // Binding the default row also records it as selectedView and selectedAddress, so a later
        // tap can untick it even after it was recycled and bound again.
        if (defaultAddressId.equalsIgnoreCase(addresses.get(postion).getId())) {
            holder.address.setCompoundDrawablesWithIntrinsicBounds(R.drawable.iocn_tick_1, 0, 0, 0);
            selectedAddress = addresses.get(postion);
            selectedView = holder.address;
        } else {
            holder.address.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_untick_1, 0, 0, 0);
        }
    }

    /**
     * Unticks the previous row, ticks the tapped one and updates defaultAddressId and
     * selectedAddress. It changes only local state; the server is updated only by
     * updateDefaultAddressServerCall, which calls this after success.
     */
    public void updatedView(ViewHolder tag) {
        if (selectedView != null)
            selectedView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_untick_1, 0, 0, 0);
        tag.address.setCompoundDrawablesWithIntrinsicBounds(R.drawable.iocn_tick_1, 0, 0, 0);
        selectedView = tag.address;
        defaultAddressId = addresses.get(tag.position).getId();
        selectedAddress = addresses.get(tag.position);

    }

    /**
     * Returns null until a row matching defaultAddressId has been bound or a row has been tapped.
     */
    public Datum getSelectedAddress() {
        return selectedAddress;
    }

    @Override
    public int getItemCount() {
        return addresses.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout item, iconDelete;
        public TextView address;
        int position;
        View iconDeleteDivier;

        public ViewHolder(View v) {
            super(v);
            address = (TextView) v.findViewById(R.id.address);
            item = (RelativeLayout) v.findViewById(R.id.item);
            iconDeleteDivier = v.findViewById(R.id.icon_delete_divider);
            iconDelete = (RelativeLayout) v.findViewById(R.id.icon_delete);
            // Runs once per holder, so the delete button and its divider stay hidden for the life
            // of this adapter in booking mode.
            if (fromBookingScreen) {
                iconDelete.setVisibility(View.GONE);
                iconDeleteDivier.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Shows a loading dialog and sends the bearer token with the address id; both callbacks
     * dismiss the dialog before doing anything else.
     */
    public void deleteAddressIdServerCall(final int position, String addressId) {

        LoadingBox.showLoadingDialog(mContext, "Loading...");

        String header = "bearer " + CommonData.getLoginData().getData().getAccessToken();

        RestClient.getApiServicePojo().deleteAddress(header, addressId, new Callback<CommonResponse>() {
            @Override
            public void success(CommonResponse commonResponse, Response response) {
                LoadingBox.dismissLoadingDialog();

                // Removes the index from the list kept in CommonData, saves it, and points this
                // adapter at that same list, so the screen and the stored data match afterwards.
                CommonData.getAddressesData().getData().remove(position);
                CommonData.saveAddressesData(CommonData.getAddressesData());
                addresses = CommonData.getAddressesData().getData();
                notifyDataSetChanged();
            }

            @Override
            public void failure(RetrofitError error) {
                LoadingBox.dismissLoadingDialog();
                // On failure ErrorCodes handles the error and the list is left unchanged.
                ErrorCodes.checkCode(mContext, error, true);
            }
        });
    }

    /**
     * Sends the tapped address as the new default; the tick moves only after the server accepts
     * it.
     */
    public void updateDefaultAddressServerCall(final ViewHolder tag, String addressId) {

        LoadingBox.showLoadingDialog(mContext, "Loading...");

        String header = "bearer " + CommonData.getLoginData().getData().getAccessToken();
        Log.v("addressID =", addressId);

        RestClient.getApiServicePojo().updateDefaultAddress(header, addressId, new Callback<CommonResponse>() {

            @Override
            public void success(CommonResponse addressCommonResponse, Response response) {
                LoadingBox.dismissLoadingDialog();

                // Saves the tapped row's Datum as the default in the login data, so a new adapter
                // built with an empty id will tick it.
                CommonData.getLoginData().getData().getUserDetails().setDefaultAddressId(addresses.get(tag.position));
                CommonData.saveLoginData(CommonData.getLoginData());
                updatedView(tag);
            }

            @Override
            public void failure(RetrofitError error) {
                LoadingBox.dismissLoadingDialog();
                ErrorCodes.checkCode(mContext, error, true);
            }
        });
    }
}
