/*
 * Shows the search results screen: a paged list of listings plus location, price, move-in date and
 * filter buttons. MainPresenter owns the SearchCriteria. The fragment passes clicks, dialog
 * choices and results from the filter, location and autocomplete screens to the presenter. The
 * presenter fetches pages and calls back through MainView, and the endless scroll listener asks it
 * for further pages. The fragment must be built with newInstance and hosted by an
 * OnCriteriaChangedListener, which gets the final criteria on detach. EventBus events trigger full
 * reloads or in-place adapter edits.
 */
package com.lantavel.android.main.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.os.Looper;
import android.support.design.button.MaterialButton;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.Autocomplete;
import com.google.android.libraries.places.widget.AutocompleteActivity;
import com.lantavel.android.R;
import com.lantavel.android.BaseFragment;
import com.lantavel.android.filter.FilterActivity;
import com.lantavel.android.flat.FlatActivity;
import com.lantavel.android.model.Listing;
import com.lantavel.android.main.ListingAdapter;
import com.lantavel.android.main.OnCriteriaChangedListener;
import com.lantavel.android.main.SearchCriteria;
import com.lantavel.android.model.holder.EmptyModel;
import com.lantavel.android.model.holder.FlatHolder;
import com.lantavel.android.model.holder.FlatPosition;
import com.lantavel.android.selectlocation.SelectLocationActivity;
import com.lantavel.android.ui.StyledToast;
import com.lantavel.android.util.AnalyticsHelper;
import com.lantavel.android.util.AppHelper;
import com.lantavel.android.util.EndlessScrollListener;
import com.lantavel.android.util.Logger;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 *  The flat list is shown on this fragment, with the recyclerview and all of the filter buttons.
 *  Model: {@link SearchCriteria}
 */
public class MainFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, MainContract.MainView, ListingAdapter.OnListingClickListener {

    private static final String TAG = "MainFragment";

    /**
     * Request codes that route each launched activity's result through onActivityResult.
     */
    private static final int REQUEST_FILTER = 1;
    private static final int REQUEST_PLACE_AUTOCOMPLETE = 2;
    private static final int REQUEST_LOCATION_SELECTION = 3;

    /**
     * Matched in onRequestPermissionsResult before any location updates are requested.
     */
    private static final int REQUEST_PERMISSION_LOCATION = 99;
    /**
     * The same key carries the criteria in the fragment arguments and in the extras sent to and
     * returned from the filter and location screens.
     */
    private static final String ARG_MAIN_MODEL = "mainModel";
    /**
     * Host activity, set in onAttach. onDetach hands it the presenter's model and then clears it.
     */
    private OnCriteriaChangedListener listener;
    /**
     * Built in onCreate only when arguments exist. onCreateView uses it unconditionally, so the
     * fragment must come from newInstance.
     */
    private MainPresenter presenter;

    // UI Variables
    private MaterialButton locationButton;
    private EditText locationInput;
    private MaterialButton priceButton;
    private Button availabilityButton;

    /**
     * Set from a place autocomplete result and shown in the location input.
     */
    private SearchCriteria.SearchLocation selectedLocation;

    private ImageButton filterButton;

    /**
     * Created in onCreateView. stopLocationUpdates null-checks it because onPause may run when it
     * was never assigned.
     */
    private FusedLocationProviderClient locationClient;

    // RecyclerView variables
    private ProgressBar flatsProgressBar;
    private ImageView flatsEmptyIcon;
    private RecyclerView flatsRecyclerView;
    /**
     * Reset by the presenter at each page-0 load so page numbering starts again.
     */
    private EndlessScrollListener scrollListener;
    private ListingAdapter adapter;
    private LinearLayout emptyPageHolder;
    private MaterialButton refineFiltersButton;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ProgressBar progressBar;

    /**
     * Built in onCreateView by createLocationRequest and used by requestLocation when permission
     * is granted.
     */
    private LocationRequest locationRequest;
    /**
     * Registered by requestLocation and removed in onPause. Each result goes to the presenter,
     * which stores the newest fix in the model's location.
     */
    LocationCallback locationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {
            presenter.onLocationResult(getActivity(), locationResult);
        }
    };

    /**
     * Created in onCreateView, so clicks and navigation rely on the view having been created.
     */
    private AppHelper navigator;

    public MainFragment() {
    }

    /**
     * Packs the criteria as a Parcelable under ARG_MAIN_MODEL. onCreate reads it back to build the
     * presenter.
     */
    public static MainFragment newInstance(SearchCriteria model) {
        MainFragment fragment = new MainFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_MAIN_MODEL, model);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registration enables the @Subscribe handlers below, and onDetach undoes it. A host that
        // does not implement OnCriteriaChangedListener causes a RuntimeException.
        EventBus.getDefault().register(this);
        if (context instanceof OnCriteriaChangedListener) {
            listener = (OnCriteriaChangedListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnCriteriaChangedListener");
        }
    }

    @Override
    public void onDetach() {
        EventBus.getDefault().unregister(this);
        // The host receives the criteria as last edited here, so choices made on this screen
        // outlive the fragment.
        listener.onCriteriaChanged(presenter.getModel());
        listener = null;
        super.onDetach();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            SearchCriteria criteria = getArguments().getParcelable(ARG_MAIN_MODEL);
            presenter = new MainPresenter(this, criteria);
        }
    }

    /**
     * The filter and location screens both return a whole SearchCriteria under ARG_MAIN_MODEL. It
     * replaces the presenter's model and reloads the list before applyFilters recomputes the
     * highlights.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Filter and location selection take the same path and differ only in their analytics
        // label. Any result other than RESULT_OK leaves the model and list untouched.
        if (requestCode == REQUEST_FILTER) {
            if (resultCode == Activity.RESULT_OK) {
                SearchCriteria model = data.getParcelableExtra(ARG_MAIN_MODEL);
                AnalyticsHelper.trackFilterSelection(getActivity(), model, "FilterActivity");
                applyCriteria(model);
                presenter.applyFilters();
            }
        } else if (requestCode == REQUEST_LOCATION_SELECTION) {
            if (resultCode == Activity.RESULT_OK) {
                SearchCriteria model = data.getParcelableExtra(ARG_MAIN_MODEL);
                AnalyticsHelper.trackFilterSelection(getActivity(), model, "MainFragmentLocationSelectionDialog");
                applyCriteria(model);
                presenter.applyFilters();
            }
        }

        // Builds a Location with the place name as its provider string and the place's
        // coordinates, and wraps it with the name as the address. It is stored in selectedLocation
        // and shown in the input, and applyFilters then recomputes the highlights from the
        // presenter's model.
        if (requestCode == REQUEST_PLACE_AUTOCOMPLETE) {
            if (resultCode == Activity.RESULT_OK) {
                Place place = Autocomplete.getPlaceFromIntent(data);
                Location location = new Location(place.getName());
                location.setLatitude(place.getLatLng().latitude);
                location.setLongitude(place.getLatLng().longitude);
                selectedLocation = new SearchCriteria.SearchLocation(location, place.getName());

                setLocation(selectedLocation);
                presenter.applyFilters();

            } else if (resultCode == AutocompleteActivity.RESULT_ERROR) {
                Status status = Autocomplete.getStatusFromIntent(data);
                Log.i(TAG, status.getStatusMessage());
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_main, container, false);

        // A fresh helper on every view creation serves navigation and location-request building.
        navigator = new AppHelper();

        locationClient = LocationServices.getFusedLocationProviderClient(getActivity());

        // find views to assign
        locationButton =  rootView.findViewById(R.id.btn_main_location);
        locationButton.setOnClickListener(this);

        priceButton = rootView.findViewById(R.id.btn_main_price);
        priceButton.setOnClickListener(this);

         filterButton = rootView.findViewById(R.id.ib_main_filter);
         filterButton.setOnClickListener(this);

         availabilityButton = rootView.findViewById(R.id.btn_main_availability);
         availabilityButton.setOnClickListener(this);

        refineFiltersButton = rootView.findViewById(R.id.btn_main_refine_filters);
        refineFiltersButton.setOnClickListener(this);

        emptyPageHolder = rootView.findViewById(R.id.ll_main_empty_page_holder);
        flatsRecyclerView = rootView.findViewById(R.id.main_recycler_view);
        // The same layout manager is given to the endless scroll listener so it can read scroll
        // positions.
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        flatsRecyclerView.setLayoutManager(layoutManager);

        swipeRefreshLayout = rootView.findViewById(R.id.srl_main);
        swipeRefreshLayout.setOnRefreshListener(this);

        progressBar = rootView.findViewById(R.id.pb_main);

        adapter = new ListingAdapter(getActivity());
        adapter.setItemClickListener(this);
        flatsRecyclerView.setAdapter(adapter);

        // onLoadMore receives a page number, which goes unchanged to analytics and to
        // presenter.loadMoreFlats.
        scrollListener = new EndlessScrollListener(layoutManager, 4, getActivity()) {
            @Override
            public void onLoadMore(final int page) {
                // Posting runs the load after the current scroll callback returns, because
                // RecyclerView does not allow adapter changes during scroll callbacks.
                flatsRecyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        AnalyticsHelper.trackPageScroll(getActivity(), presenter.getModel(), "MainFragment", page);
                        presenter.loadMoreFlats(page);
                    }
                });
            }
        };
        flatsRecyclerView.addOnScrollListener(scrollListener);

        // Startup order: the page-0 load starts first and finishes asynchronously, the location
        // request is built for later permission results, then the price label and filter
        // highlights are drawn from the initial model.
        presenter.loadFlats(true);
        createLocationRequest();
        presenter.refreshPriceRange();
        presenter.applyFilters();

        return rootView;
    }

    @Override
    public void onListingClicked(Listing mListing) {
        // Opens the detail screen with the tapped listing passed as a Parcelable under "flat".
        navigator.startActivityWithParcelable(getActivity(), FlatActivity.class, "flat", mListing);
    }

    private void applyCriteria(SearchCriteria model) {
        // setModel redraws the date and price labels first. The reload then restarts paging at
        // page 0 with the new criteria.
        this.presenter.setModel(model);
        this.presenter.loadFlats(true);
    }

    /**
     * A null location clears the input. Nothing happens when locationInput is null.
     */
    public void setLocation(SearchCriteria.SearchLocation selectedLocation) {
        if (locationInput != null) {
            if (selectedLocation != null) {
                locationInput.setText(selectedLocation.getAddress());
            } else {
                locationInput.setText("");
            }
        }
    }

    private void createLocationRequest() {
        locationRequest = navigator.createLocationRequest();
    }

    @Override
    public void onClick(View v) {
        // The filter icon and the empty-page refine button both open FilterActivity with the
        // current model. Its result comes back under REQUEST_FILTER.
        switch (v.getId()) {
            case R.id.btn_main_location:
                navigator.startFragmentActivityForResult(this, SelectLocationActivity.class, ARG_MAIN_MODEL, this.presenter.getModel(), REQUEST_LOCATION_SELECTION);
                break;
            case R.id.btn_main_price:
                showPriceDialog();
                break;
            case R.id.btn_main_availability:
                this.presenter.showMoveInDatePicker();
                break;
            case R.id.ib_main_filter:
            case R.id.btn_main_refine_filters:
                navigator.startFragmentActivityForResult(this, FilterActivity.class, ARG_MAIN_MODEL, this.presenter.getModel(), REQUEST_FILTER);
                break;
        }
    }

    @Override
    public void setMoveInDate(long date) {
        // 0 means no move-in date and restores the default label. Otherwise the date is shown in
        // the default locale, for example 5 March as "05 - Mar" under an English locale.
        if (date==0) {
            availabilityButton.setText(getResources().getString(R.string.move_in_date));
        } else {
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd - MMM", Locale.getDefault());
            Calendar myCalendar = Calendar.getInstance();
            myCalendar.setTimeInMillis(date);
            availabilityButton.setText(dateFormat.format(myCalendar.getTime()));
        }
    }

    /**
     * Only true changes anything. loadFlats passes its showProgress flag here, so a pull-to-refresh
     * (false) keeps the swipe layout's own spinner and never shows the centre progress bar.
     * hideLoading undoes both states when the request finishes.
     */
    @Override
    public void setFlatsLoading(boolean value) {
        if (value) {
            swipeRefreshLayout.setEnabled(false);
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideLoading() {
        // Called on both success and failure of a page-0 load. It re-enables the swipe gesture,
        // stops its spinner and hides the centre progress bar.
        swipeRefreshLayout.setEnabled(true);
        swipeRefreshLayout.setRefreshing(false);
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Swaps the empty icon for the progress bar while a location fix is awaited. showContent
     * reverses it. Each view is null-checked before use.
     */
    public void showLoading() {
        if (flatsEmptyIcon != null) {
            flatsEmptyIcon.setVisibility(View.INVISIBLE);
        }
        if (flatsProgressBar != null) {
            flatsProgressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showContent() {
        if (flatsEmptyIcon != null) {
            flatsEmptyIcon.setVisibility(View.VISIBLE);
        }
        if (flatsProgressBar != null) {
            flatsProgressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void showFlats(List<Listing> listings) {
        // Replaces the adapter's contents with a page-0 result. appendFlats adds later pages after
        // the existing rows.
        adapter.setListings(listings);
    }

    @Override
    public void appendFlats(List<Listing> listings) {
        adapter.appendListings(listings);
    }

    @Override
    public void setPriceRange(int priceMin, int priceMax) {
        // With min 500 and max 20000 the label is currency+"500 - "+currency+"20000+". 20000
        // equals the slider maximum in showPriceDialog, and the "+" marks that top value.
        String currency = getResources().getString(R.string.currency);
        StringBuilder priceRange = new StringBuilder(currency + priceMin + " - " + currency + priceMax);
        if (priceMax == 20000) {
            priceRange.append("+");
        }
        priceButton.setText(priceRange);
    }

    @Override
    public void setSelectedLocation(SearchCriteria.SearchLocation location) {
        if (locationInput != null) {
            if (location != null) {
                locationInput.setText(location.getAddress());
            } else {
                locationInput.setText("");
            }
        }
    }

    @Override
    public void resetScrollListener() {
        // Called at the start of every page-0 load so the next scroll-triggered request asks for
        // the right page.
        scrollListener.reset();
    }

    @Override
    public void showFlatsList() {
        // showFlatsList and showEmptyPage are exact opposites, so exactly one of the list and the
        // empty page is visible after either call.
        flatsRecyclerView.setVisibility(View.VISIBLE);
        emptyPageHolder.setVisibility(View.GONE);
    }

    @Override
    public void showEmptyPage() {
        flatsRecyclerView.setVisibility(View.GONE);
        emptyPageHolder.setVisibility(View.VISIBLE);
    }

    @Override
    public void showMoreFlatsLoading() {
        Logger.getInstance().debug(TAG, "showMoreFlatsLoadingProgressBar: ");
        // Marks a next page as in flight in the adapter. hideMoreFlatsLoading clears it on every
        // outcome of loadMoreFlats.
        adapter.setLoading(true);
    }

    @Override
    public void hideMoreFlatsLoading() {
        adapter.setLoading(false);
    }

    /**
     * Tints the button's existing background drawable and sets it back. Highlighted means accent
     * background with white text, and plain means white background with primary-coloured text.
     */
    private void highlightButton(MaterialButton button, boolean state) {
        if (state) {
            Drawable background = button.getBackground();
            background.setTint(ContextCompat.getColor(getActivity(), R.color.colorAccent));
            button.setBackgroundDrawable(background);
            button.setTextColor(getResources().getColor(R.color.colorWhite));
        } else {
            Drawable background = button.getBackground();
            background.setTint(ContextCompat.getColor(getActivity(), R.color.colorWhite));
            button.setBackgroundDrawable(background);
            button.setTextColor(getResources().getColor(R.color.colorPrimary));
        }
    }

    private void updateFilterIcon(boolean isFilterActive) {
        if (isFilterActive) {
            filterButton.setImageResource(R.drawable.filter_selected);
        } else {
            filterButton.setImageResource(R.drawable.filter_unselected);
        }
    }

    @Override
    public void setFiltersHighlighted(boolean active, List<String> activeFilters) {
        // The filter icon follows the overall flag. When the flag is false, activeFilters is null
        // and is never read.
        updateFilterIcon(active);
        if (active) {
            for (int i = 0; i < activeFilters.size(); i++) {
                // Matching uses String.equals, so names must match exactly. "Location" and
                // "Radius" fall through to the "Flat type" break and "Price" to the "Availability"
                // break, so each name triggers at most one highlight. Other names change nothing.
                switch (activeFilters.get(i)) {
                    case "Location":
                    case "Radius":
                        highlightButton(locationButton, true);
                    case "Flat type":
                        break;
                    case "Price":
                        highlightButton(priceButton, true);
                    case "Availability":
                        break;
                    case "Furnishing":
                        break;
                }
            }
        } else {
            highlightButton(locationButton, false);
            highlightButton(priceButton, false);
        }
    }

    @Override
    public void onRefresh() {
        // A page-0 reload without the centre progress bar. The swipe spinner stops in hideLoading
        // when the request completes.
        presenter.loadFlats(false);
    }

    private void showPriceDialog() {

        AnalyticsHelper.trackScreenName(getActivity(), "MainFragmentPriceSelectionDialog");

        LayoutInflater priceInflater = LayoutInflater.from(getActivity());
        View dialogView = priceInflater.inflate(R.layout.dialog_price_selection, null);

        final SeekBar minSeek = dialogView.findViewById(R.id.sb_dialog_price_min);
        final TextView minText = dialogView.findViewById(R.id.tv_main_price_min);
        final SeekBar maxSeek = dialogView.findViewById(R.id.sb_dialog_price_max);
        final TextView maxText = dialogView.findViewById(R.id.tv_main_price_max);
        // The maximum is set before the model values are applied, because SeekBar's default
        // maximum of 100 would clamp larger prices.
        minSeek.setMax(20000);
        maxSeek.setMax(20000);
        minSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                minText.setText(String.valueOf(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // When the min thumb is released above max, max is raised to match and both are
                // written to the model at once. For example, min dragged to 2000 with max at 1500
                // gives min 2000 and max 2000 in the model even if the dialog is later cancelled.
                if (minSeek.getProgress() > maxSeek.getProgress()) {
                    maxSeek.setProgress(minSeek.getProgress());
                    presenter.setMinPrice(minSeek.getProgress());
                    presenter.setMaxPrice(maxSeek.getProgress());
                }
            }
        });
        maxSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // At the slider's top value the label reads "20000+", matching the button label
                // from setPriceRange.
                if (progress == 20000) {
                    maxText.setText(String.valueOf(maxSeek.getProgress()) + "+");
                } else {
                    maxText.setText(String.valueOf(maxSeek.getProgress()));
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Releasing max below min snaps it back up to min. Unlike the min slider, nothing
                // reaches the model until OK.
                if (minSeek.getProgress() > maxSeek.getProgress()) {
                    maxSeek.setProgress(minSeek.getProgress());
                }
            }
        });
        // setProgress fires the listeners above, so the texts set right after each call decide
        // what the dialog first shows.
        minSeek.setProgress(presenter.getModel().getMinPrice());
        minText.setText(String.valueOf(presenter.getModel().getMinPrice()));
        maxSeek.setProgress(presenter.getModel().getMaxPrice());
        maxText.setText(String.valueOf(presenter.getModel().getMaxPrice()));

        AlertDialog.Builder priceDialogBuilder = new AlertDialog.Builder(getActivity());
        priceDialogBuilder.setView(dialogView);
        priceDialogBuilder.setTitle(R.string.price_range_);
        priceDialogBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The check reads the model, not the sliders. After each release the slider
                // listeners leave max at least min, so the values written in the else branch are
                // ordered. OK then redraws the label, reloads from page 0 and recomputes the
                // highlights.
                if (presenter.getModel().getMinPrice() > presenter.getModel().getMaxPrice()) {
                    new StyledToast(getActivity(), getString(R.string.maximum_price_cannot_be_lower), Toast.LENGTH_LONG);
                } else {
                    presenter.setMinPrice(minSeek.getProgress());
                    presenter.setMaxPrice(maxSeek.getProgress());
                    presenter.refreshPriceRange();
                    AnalyticsHelper.trackFilterSelection(getActivity(), presenter.getModel(), "MainFragmentPriceSelectionDialog");
                    presenter.loadFlats(true);
                    presenter.applyFilters();
                }
            }
        });
        priceDialogBuilder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        priceDialogBuilder.setCancelable(true);
        priceDialogBuilder.create().show();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removing the callback here means no location results reach the presenter while the
        // fragment is paused.
        stopLocationUpdates();
    }

    private void stopLocationUpdates() {
        if (locationClient != null) {
            locationClient.removeLocationUpdates(locationCallback);
        }
    }

    /**
     * The lint check is suppressed because the only caller confirms ACCESS_FINE_LOCATION first.
     * Callbacks are delivered on the calling thread's looper.
     */
    @SuppressLint("MissingPermission")
    private void requestLocation(LocationRequest locationRequest, LocationCallback locationCallback) {
        showLoading();
        locationClient.requestLocationUpdates(locationRequest, locationCallback, Looper.myLooper());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_PERMISSION_LOCATION: {
                // An empty grantResults array, as when the request is interrupted, counts as a
                // denial and shows the toast.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // permission was granted, so the location can be requested
                    if (ContextCompat.checkSelfPermission(getActivity(),
                            Manifest.permission.ACCESS_FINE_LOCATION)
                            == PackageManager.PERMISSION_GRANTED) {
                        requestLocation(locationRequest, locationCallback);
                    }

                } else {
                    new StyledToast(getActivity(), getString(R.string.cannot_obtain_current_location), Toast.LENGTH_LONG);
                }
                return;
            }
        }
    }

    /**
     * Removal and addition events (delivered on the main thread) both trigger a full page-0 reload
     * with the centre progress bar.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFlatRemoved(FlatHolder flatHolder) {
        Logger.getInstance().debug(TAG, "onFlatRemoved: ");
        presenter.loadFlats(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFlatAdded(EmptyModel obj) {
        Logger.getInstance().debug(TAG, "onFlatAdded: ");
        presenter.loadFlats(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHomeUpdated(FlatPosition position) {
        // Code 2 removes the listing by its objectId and code 3 replaces it in place. Other codes
        // are ignored.
        switch (position.getPosition()) {
            case 2:
                adapter.removeListing(position.getFlat().getObjectId());
                break;
            case 3:
                adapter.updateListing(position.getFlat());
                break;
        }
    }
}
