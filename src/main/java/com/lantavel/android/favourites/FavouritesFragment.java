/*
 * Shows the session user's favourite flats in a vertical list and opens a flat's screen when a row
 * is tapped. onCreate builds the adapter and a FavouritesPresenter. The presenter's start, called
 * once the list view exists, loads the data and calls back showFavourites, the empty-view toggles
 * and hideProgress. While attached, the fragment also listens on the default EventBus: a
 * favourite-flag change or a removed flat reloads the whole list through start, while an updated
 * flat is swapped into its row in place.
 */
package com.lantavel.android.favourites;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lantavel.android.BaseFragment;
import com.lantavel.android.R;
import com.lantavel.android.flat.FlatActivity;
import com.lantavel.android.main.ListingAdapter;
import com.lantavel.android.model.Listing;
import com.lantavel.android.model.holder.FlatFlag;
import com.lantavel.android.model.holder.FlatHolder;
import com.lantavel.android.model.holder.FlatPosition;
import com.lantavel.android.util.AppHelper;
import com.lantavel.android.util.Logger;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FavouritesFragment extends BaseFragment implements FavouritesContract.FavouritesView, ListingAdapter.OnListingClickListener {
    private ListingAdapter adapter;
    private FavouritesPresenter presenter;
    private RecyclerView recyclerView;
    private AppHelper navigator;
    private View rootView;

    public FavouritesFragment() {
        // Required empty public constructor
    }

    /**
     * An empty Bundle is still set, so getArguments returns non-null for this fragment.
     */
    public static FavouritesFragment newInstance() {
        FavouritesFragment fragment = new FavouritesFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Paired with the unregister in onDetach, so the three @Subscribe handlers below run only
        // while the fragment is attached; EventBus rejects a subscriber class that has no
        // @Subscribe method.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetach() {
        EventBus.getDefault().unregister(this);
        // stop only drops a load or retry still waiting in the presenter's Handler; a request
        // already sent is not cancelled and will still call back into this view.
        presenter.stop();
        super.onDetach();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        navigator = new AppHelper();
        adapter = new ListingAdapter(getActivity());
        adapter.setItemClickListener(this);
        // Adapter and presenter are made here, before onCreateView, which hands the adapter to the
        // list and calls presenter.start.
        presenter = new FavouritesPresenter(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_favourites, container, false);
        recyclerView = rootView.findViewById(R.id.rv_favourites);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        // start posts the load rather than running it, so the load runs after this view is
        // returned; the list fills later, when the request answers.
        presenter.start();
        return rootView;
    }

    @Override
    public void showFavourites(List<Listing> listings) {
        // The presenter calls this only after a 200, having already chosen between the empty view
        // and the list by whether the list is empty.
        adapter.setListings(listings);
    }

    @Override
    public void onListingClicked(Listing listing) {
        // The listing is passed along under the key "flat".
        navigator.startActivityWithParcelable(getActivity(), FlatActivity.class, "flat", listing);
    }

    /**
     * The presenter calls this after every HTTP response it gets, including non-200 codes, and
     * after a failed request, so the progress bar is hidden either way.
     */
    @Override
    public void hideProgress() {
        rootView.findViewById(R.id.pb_favourites).setVisibility(View.GONE);
    }

    @Override
    public void showEmptyView() {
        // Only the empty-state text is toggled; the list keeps whatever the adapter holds.
        rootView.findViewById(R.id.tv_favourites_empty_view).setVisibility(View.VISIBLE);
    }

    @Override
    public void hideEmptyView() {
        rootView.findViewById(R.id.tv_favourites_empty_view).setVisibility(View.GONE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFlatFavouriteStateChanged(FlatFlag flatFlag){
        Logger.getInstance().debug("FavouritesFragment", "onFlatFavouriteStateChanged: " + flatFlag.getFlag());
        // Any flag change reloads the whole list from the server; events that arrive before the
        // queued load runs collapse into one load, since start removes a pending load before
        // posting.
        presenter.start();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFlatRemoved(FlatHolder removeFlatEvent){
        Logger.getInstance().debug("FavouritesFragment", "onFlatRemoved: ");
        // A removed flat also reloads everything rather than dropping one row locally.
        presenter.start();
    }

    /**
     * Replaces the event's flat in its row, with no server round trip.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHomeUpdated(FlatPosition flatPosition){
        Logger.getInstance().debug("FavouritesFragment", "onHomeUpdated: ");
        adapter.updateListing(flatPosition.getFlat());
    }

}
