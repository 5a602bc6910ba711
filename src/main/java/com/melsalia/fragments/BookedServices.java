/*
 * Fragment that lists either upcoming or past booked services from the order history shared
 * through CommonData, chosen by a boolean fixed when the fragment is created. The same flag goes
 * to the adapter and to checkIfDataExit, so the list and its empty message refer to the same set.
 * Pull-to-refresh asks the hosting ServiceHistory activity to fetch all orders again.
 * updateAndNotifiy redraws the list and re-evaluates the empty message once the shared order
 * history has changed.
 */
package com.melsalia.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.melsalia.R;
import com.melsalia.activities.ServiceHistory;
import com.melsalia.adapters.BookedServicesAdapter;
import com.melsalia.utils.CommonData;

public class BookedServices extends MyFragment implements View.OnClickListener {
    View view;
    private RecyclerView mRecyclerView;
    private BookedServicesAdapter mAdapter;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Defaults to true, so a fragment created without arguments shows the upcoming list.
     */
    Boolean isUpcomingFragment = true;
    TextView noServicesFound;
    private LinearLayoutManager mLayoutManager;

    /**
     * Only valid after onCreateView has run init, because mAdapter and noServicesFound are null
     * until then.
     */
    public void updateAndNotifiy(){
        mAdapter.notifyDataSetChanged();
        checkIfDataExit();
    }

    /**
     * The flag is stored in the arguments Bundle under "bool" and read back in onCreate, so it
     * survives the fragment being re-created by the system.
     */
    public static BookedServices newInstance(Boolean isUpcoming) {
        BookedServices fragment = new BookedServices();
        Bundle args = new Bundle();
        args.putBoolean("bool", isUpcoming);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            isUpcomingFragment = getArguments().getBoolean("bool");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_booked_services,
                container, false);
        init(view);
        return view;

    }

    public void init(View v) {
        noServicesFound = (TextView) v.findViewById(R.id.no_services_found);
        mRecyclerView = (RecyclerView) v.findViewById(R.id.booked_services_recycle_view);
        mRecyclerView.setHasFixedSize(false);
        mLayoutManager = new LinearLayoutManager(getActivity());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLayoutManager);

        // The adapter gets the same flag that checkIfDataExit uses, so the rows and the empty
        // message describe the same list.
        mAdapter = new BookedServicesAdapter(getActivity(), isUpcomingFragment);
        mRecyclerView.setAdapter(mAdapter);
        mSwipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.services_swipe_refresh_layout);
        mSwipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(getActivity().getApplicationContext(), R.color.azure),
                ContextCompat.getColor(getActivity().getApplicationContext(), R.color.saffron));
        // The host activity must be ServiceHistory or the cast throws ClassCastException; the
        // spinner is stopped right after the request is issued, so it does not track the request's
        // progress.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                ((ServiceHistory) getActivity()).getAllOrdersListServerCall(true);
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });
        checkIfDataExit();

    }

    /**
     * Shows the message only when history exists and the chosen list is empty, e.g. an upcoming
     * list of size 0 shows "No upcoming services found."; with no history yet (null) the message
     * stays hidden. INVISIBLE keeps the view's layout space.
     */
    public void checkIfDataExit(){
        if(isUpcomingFragment){
            if(CommonData.getOrderHistoryData()!=null && CommonData.getOrderHistoryData().getData().getUpcoming().size() ==0 ) {
                noServicesFound.setVisibility(View.VISIBLE);
                noServicesFound.setText("No upcoming services found.");
            }else {
                noServicesFound.setVisibility(View.INVISIBLE);
            }
        }else {
            if(CommonData.getOrderHistoryData()!=null && CommonData.getOrderHistoryData().getData().getPast().size() ==0 ) {
                noServicesFound.setVisibility(View.VISIBLE);
                noServicesFound.setText("No completed services found.");
            }else {
                noServicesFound.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * No view ids are handled, so every click falls through to default and does nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

}
