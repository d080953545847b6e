/*
 * Shows listings fetched by ApproveHomePresenter in a RecyclerView through a ListingAdapter, with
 * a progress bar and a refresh button whose label carries the count. onCreateView builds the views
 * and adapter first, then creates the presenter and starts the first load, so the view callbacks
 * find their widgets already set. The refresh button reloads through the same presenter. While
 * attached, the fragment listens on the default EventBus and drops listings from the adapter by
 * object id when a removal, or an update at position 1, is posted.
 */
package com.lantavel.android.approvehome;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;

import com.lantavel.android.BaseFragment;
import com.lantavel.android.R;
import com.lantavel.android.util.AppHelper;
import com.lantavel.android.util.Logger;
import com.lantavel.android.flat.FlatActivity;
import com.lantavel.android.model.Listing;
import com.lantavel.android.model.holder.FlatHolder;
import com.lantavel.android.model.holder.FlatPosition;
import com.lantavel.android.main.ListingAdapter;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ApproveHomeFragment extends BaseFragment
        implements View.OnClickListener,
                   ApproveHomeContract.ApproveHomeView,
                   ListingAdapter.OnListingClickListener {

    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private ListingAdapter adapter;
    private ApproveHomePresenter presenter;
    private Button refreshButton;
    private AppHelper router;

    public static ApproveHomeFragment newInstance() {
        return new ApproveHomeFragment();
    }

    public ApproveHomeFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate, before onCreateView, so the helper exists before any listing click
        // can arrive.
        router = new AppHelper();
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_approve_home, container, false);
        recyclerView = view.findViewById(R.id.rv_enquiries_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        progressBar = view.findViewById(R.id.pb_enquiries_loading);

        refreshButton = view.findViewById(R.id.btn_approve_home_refresh);
        refreshButton.setOnClickListener(this);

        adapter = new ListingAdapter(getContext());
        adapter.setItemClickListener(this);
        recyclerView.setAdapter(adapter);

        // Created only after the adapter is attached, because loadFlats calls showLoading at once
        // and later showFlats, and both need the widgets and adapter assigned above.
        presenter = new ApproveHomePresenter(this);
        presenter.loadFlats();

        return view;
    }

    @Override public void onAttach(Context context) {
        // This registration is undone in onDetach, so the @Subscribe methods below receive events
        // only while the fragment is attached.
        EventBus.getDefault().register(this);
        super.onAttach(context);
    }

    @Override public void onDetach() {
        EventBus.getDefault().unregister(this);
        super.onDetach();
    }

    @Override
    public void onListingClicked(Listing listing) {
        // Opens FlatActivity with the clicked listing passed as a Parcelable under the key "flat".
        router.startFragmentActivityWithParcelable(this, FlatActivity.class, "flat", listing);
    }

    @Override
    public void showFlats(List<Listing> flats) {
        adapter.setListings(flats);
    }

    @Override
    public void showCount(int count) {
        // The count arrives asynchronously and may land after the fragment is detached; the guard
        // skips the label update then. For example, a count of 7 gives the refresh string followed
        // by " (7)".
        if (getContext() != null && isAdded()) {
            refreshButton.setText(getContext().getResources().getString(R.string.refresh) + " (" + count + ")");
        }
    }

    @Override
    public void showLoading() {
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_approve_home_refresh:
                presenter.loadFlats();
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFlatRemoved(FlatHolder flatHolder) {
        Logger.getInstance().debug("EnquiriesFragment", "onFlatRemoved: ");
        adapter.removeListing(flatHolder.getFlat().getObjectId());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHomeUpdated(FlatPosition flatPosition) {
        Logger.getInstance().debug("EnquiriesFragment", "onHomeApproved: ");

        // Position 1 is the approve-home list; updates there remove the flat from this screen
        if (flatPosition.getPosition() == 1) {
            adapter.removeListing(flatPosition.getFlat().getObjectId());
        }
    }
}
