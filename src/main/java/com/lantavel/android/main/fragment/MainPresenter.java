/*
 * Keeps the current SearchCriteria for the list screen and turns edits to it into label updates
 * and network loads. Page-0 loads go through loadFlats, which resets paging, and later pages go
 * through loadMoreFlats and are appended. Both build a where query with SearchQueryBuilder and
 * enqueue a Retrofit call whose callbacks update the view. Price and date edits write straight
 * into the shared model, and applyFilters and refreshPriceRange redraw the view from it.
 */
package com.lantavel.android.main.fragment;

import android.app.DatePickerDialog;
import android.content.Context;
import android.location.Location;
import android.widget.DatePicker;

import com.google.android.gms.location.LocationResult;
import com.lantavel.android.api.ApiClient;
import com.lantavel.android.api.ApiService;
import com.lantavel.android.model.Listing;
import com.lantavel.android.main.SearchCriteria;
import android.support.v4.app.Fragment;
import com.lantavel.android.util.AppHelper;
import com.lantavel.android.util.Logger;
import com.lantavel.android.util.SearchQueryBuilder;
import com.lantavel.android.util.UserManager;

import java.util.Calendar;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Holds the current SearchCriteria and drives a MainContract.MainView. It builds queries from the
 * model, fetches listings and tells the view what to show.
 */
public class MainPresenter {

    /**
     * Must also be a Fragment, because showMoveInDatePicker casts it to get an Activity.
     */
    private MainContract.MainView view;
    private UserManager helper;
    private AppHelper navigator;
   private SearchCriteria model;

    public MainPresenter(MainContract.MainView view, SearchCriteria model) {
        this.view = view;
        this.model = model;
        helper = new UserManager();
        navigator = new AppHelper();
    }

    public SearchCriteria getModel() {
        return model;
    }

    /**
     * Replaces the criteria and redraws the date and price labels but does not reload. Callers
     * such as applyCriteria start the reload.
     */
    public void setModel(SearchCriteria model) {
        this.model = model;
        view.setMoveInDate(model.getAvailableFrom());
        view.setPriceRange(model.getMinPrice(), model.getMaxPrice());
    }

    /**
     * Writes straight to the model without touching the label. refreshPriceRange redraws it.
     */
    public void setMinPrice(int price) {
        this.model.setMinPrice(price);
    }

    public void setMaxPrice(int price) {
        this.model.setMaxPrice(price);
    }

    public void refreshPriceRange() {
        view.setPriceRange(model.getMinPrice(), model.getMaxPrice());
    }

    public void showMoveInDatePicker() {
        // The picker opens on the stored date, or on today when availableFrom is 0.
        final Calendar calendar = Calendar.getInstance();
        if (model.getAvailableFrom() != 0) {
            calendar.setTimeInMillis(model.getAvailableFrom());
        }

        DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                // Only year, month and day change, so the time of day stays as it was in the
                // calendar. The month is 0-based in both DatePicker and Calendar, so it passes
                // through unchanged.
                calendar.set(year, month, day);
                model.setAvailableFrom(calendar.getTimeInMillis());
                MainPresenter.this.view.setMoveInDate(model.getAvailableFrom());
            }
        };

        new DatePickerDialog(((Fragment) view).getActivity(), date, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    /**
     * Always restarts at page 0 and resets the scroll listener so paging begins again. showProgress
     * decides whether the centre progress bar shows. A null or empty body shows the empty page. A
     * failure hides loading and leaves the current list.
     */
    public void loadFlats(final boolean showProgress) {
        view.resetScrollListener();
        view.setFlatsLoading(showProgress);

        // Page 0 always, so the result replaces the list instead of being appended.
        String loadQuery = SearchQueryBuilder.buildQuery(model, 0);
        Call<List<Listing>> call = ApiClient.getRetrofit().create(ApiService.class)
                .fetchFlatsPage("data/flats?where=" + loadQuery);
        call.enqueue(new Callback<List<Listing>>() {
            @Override
            public void onResponse(Call<List<Listing>> call, Response<List<Listing>> response) {
                if (response.body() != null && !response.body().isEmpty()) {
                    // The list is made visible before the adapter is filled, undoing any earlier
                    // empty page.
                    view.showFlatsList();
                    view.hideLoading();
                    view.showFlats(response.body());

                } else {
                    view.hideLoading();
                    view.showEmptyPage();
                }
            }

            @Override
            public void onFailure(Call<List<Listing>> call, Throwable t) {
                view.hideLoading();
                Logger.getInstance().debug("MainFragmentPresenter", "onFailure: " +t);
            }
        });
    }

    /**
     * page comes from the scroll listener. An empty or null body only hides the in-flight
     * indicator, and the list keeps its rows.
     */
    public void loadMoreFlats(final int page) {
        view.showMoreFlatsLoading();

        String query = SearchQueryBuilder.buildQuery(model, page);
        Call<List<Listing>> call = ApiClient.getRetrofit().create(ApiService.class)
                .fetchFlatsPage("data/flats?where=" + query);
        call.enqueue(new Callback<List<Listing>>() {
            @Override
            public void onResponse(Call<List<Listing>> call, Response<List<Listing>> response) {
                if (response.body() == null || response.body().isEmpty()) {
                    Logger.getInstance().debug("MainFragmentPresenter", "onResponse: empty, no more flats");
                    view.hideMoreFlatsLoading();
                } else {
                    view.hideMoreFlatsLoading();
                    view.appendFlats(response.body());
                }
            }

            @Override
            public void onFailure(Call<List<Listing>> call, Throwable t) {
                Logger.getInstance().debug("MainFragmentPresenter", "onFailure: " + t);
                view.hideMoreFlatsLoading();
            }
        });
    }

    public void applyFilters() {
        // updateActiveFilters decides whether any filter is active. null is passed in the inactive
        // case because the view does not read the list then.
        if (model.updateActiveFilters()) {
            view.setFiltersHighlighted(true, model.getActiveFilters());
        } else {
            view.setFiltersHighlighted(false, null);
        }
    }

    public void onLocationResult(Context context, LocationResult locationResult) {
        // The loading state ends on every result, even one with no locations.
        view.showContent();
        List<Location> locations = locationResult.getLocations();
        if (locations.size() > 0) {
            //The last location in the list is the newest
            Location location = locations.get(locations.size() - 1);
            // The newest fix is turned into an address string by SearchQueryBuilder with the given
            // context.
            String address = SearchQueryBuilder.getAddressFromLocation(context, location.getLatitude(), location.getLongitude());

            // An existing SearchLocation is updated in place, so any other holder of it sees the
            // change. A new one is created only when the model has none. No reload is started
            // here.
            if (model.getLocation() != null) {
                model.getLocation().setLocation(location);
                model.getLocation().setAddress(address);
            } else {
                model.setLocation(new SearchCriteria.SearchLocation(location, address));
            }

            view.setSelectedLocation(model.getLocation());
        }
    }
}
