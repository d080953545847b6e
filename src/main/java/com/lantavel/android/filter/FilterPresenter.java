package com.lantavel.android.filter;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.location.Location;
import android.text.format.DateUtils;
import android.widget.DatePicker;

import com.google.android.gms.location.LocationResult;
import com.lantavel.android.api.ApiClient;
import com.lantavel.android.api.ApiService;
import com.lantavel.android.main.SearchCriteria;
import com.lantavel.android.util.AppHelper;
import com.lantavel.android.util.SearchQueryBuilder;

import java.net.HttpURLConnection;
import java.util.Calendar;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Owns the SearchCriteria edited on the filter screen. Every change refetches the matching flat
 * count for the sticky button.
 */
public class FilterPresenter {
    private FilterContract.FilterView view;
    private SearchCriteria criteria;
    private Call<Integer> countCall;

    public FilterPresenter(FilterContract.FilterView view, SearchCriteria criteria) {
        this.view = view;
        this.criteria = criteria;
        fetchCount();
    }

    public SearchCriteria getCriteria() {
        return criteria;
    }

    public void setCriteria(SearchCriteria criteria) {
        this.criteria = criteria;
        fetchCount();
    }

    public void applyLocation(SearchCriteria.SearchLocation location) {
        criteria.setLocation(location);
        view.showLocation(location);
        fetchCount();
    }

    public void onLocationUpdated(Context context, LocationResult locationResult) {
        view.hideLocationProgress();
        List<Location> locations = locationResult.getLocations();
        if (locations.size() > 0) {
            // The last entry is the newest fix.
            Location location = locations.get(locations.size() - 1);
            applyLocation(new SearchCriteria.SearchLocation(location, SearchQueryBuilder
                    .getAddressFromLocation(context, location.getLatitude(), location.getLongitude())));
        }
    }

    /**
     * Property types: 1 flat, 2 room.
     */
    public void addPropertyType(int type) {
        criteria.getFlatTypes().add(type);
        fetchCount();
    }

    public void removePropertyType(int type) {
        criteria.getFlatTypes().remove(Integer.valueOf(type));
        fetchCount();
    }

    /**
     * Furnishing: 1 not, 2 partially, 3 fully furnished.
     */
    public void addFurnishing(int furnishing) {
        criteria.getFurnishing().add(furnishing);
        fetchCount();
    }

    public void removeFurnishing(int furnishing) {
        criteria.getFurnishing().remove(Integer.valueOf(furnishing));
        fetchCount();
    }

    /**
     * The no-agency-fee box.
     */
    public void setNoAgencyFee(boolean noAgencyFee) {
        criteria.setNoAgencyFee(noAgencyFee);
        fetchCount();
    }

    /**
     * The pet-friendly box.
     */
    public void setPetFriendly(boolean petFriendly) {
        criteria.setPetFriendly(petFriendly);
        fetchCount();
    }

    public void setMinPrice(int price) {
        criteria.setMinPrice(price);
        fetchCount();
    }

    public void setMaxPrice(int price) {
        criteria.setMaxPrice(price);
        fetchCount();
    }

    public void setMinArea(int area) {
        criteria.setMinArea(area);
        fetchCount();
    }

    public void setMaxArea(int area) {
        criteria.setMaxArea(area);
        fetchCount();
    }

    /**
     * The sort order: 1 date, 2 price, 3 availability.
     */
    public void setSortOrder(int sortOrder) {
        criteria.setSortOrder(sortOrder);
        fetchCount();
    }

    public void setDateToToday() {
        long now = System.currentTimeMillis();
        criteria.setAvailableFrom(now);
        view.showDateOnImmediate(now);
        fetchCount();
    }

    /**
     * Opens on the stored date, or today when there is none. Picking today selects Immediate.
     */
    public void showDatePicker() {
        final Calendar calendar = Calendar.getInstance();
        if (criteria.getAvailableFrom() != 0) {
            calendar.setTimeInMillis(criteria.getAvailableFrom());
        }
        new DatePickerDialog((Activity) view, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker picker, int year, int month, int day) {
                calendar.set(year, month, day);
                if (DateUtils.isToday(calendar.getTimeInMillis())) {
                    view.selectImmediate();
                } else {
                    criteria.setAvailableFrom(calendar.getTimeInMillis());
                    view.showDate(criteria.getAvailableFrom());
                    fetchCount();
                }
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    /**
     * Step the minimum flatmates, never below 0.
     */
    public void decreaseMinFlatmates() {
        criteria.setMinFlatmates(AppHelper.clampNonNegative(criteria.getMinFlatmates() - 1));
        view.showMinFlatmates(criteria.getMinFlatmates());
        fetchCount();
    }

    public void increaseMinFlatmates() {
        criteria.setMinFlatmates(criteria.getMinFlatmates() + 1);
        view.showMinFlatmates(criteria.getMinFlatmates());
        fetchCount();
    }

    /**
     * Step the maximum flatmates, never below 0.
     */
    public void decreaseMaxFlatmates() {
        criteria.setMaxFlatmates(AppHelper.clampNonNegative(criteria.getMaxFlatmates() - 1));
        view.showMaxFlatmates(criteria.getMaxFlatmates());
        fetchCount();
    }

    public void increaseMaxFlatmates() {
        criteria.setMaxFlatmates(criteria.getMaxFlatmates() + 1);
        view.showMaxFlatmates(criteria.getMaxFlatmates());
        fetchCount();
    }

    public void resetFilters() {
        criteria.reset();
        view.setPropertyTypes(criteria.getFlatTypes(), true);
        view.setFurnishing(criteria.getFurnishing(), true);
        view.setNoAgencyFee(false, true);
        view.setPetFriendly(false, true);
        view.clearFlatmates();
        view.clearBedrooms();
        view.showLocation(null);
        view.showMinPrice(criteria.getMinPrice());
        view.setMinPriceProgress(criteria.getMinPrice());
        view.showMaxPrice(criteria.getMaxPrice());
        view.setMaxPriceProgress(criteria.getMaxPrice());
        view.showMinSize(criteria.getMinArea());
        view.setMinSizeProgress(criteria.getMinArea());
        view.showMaxSize(criteria.getMaxArea());
        view.setMaxSizeProgress(criteria.getMaxArea());
        view.showDate(0);
        view.selectSortOption(criteria.getSortOrder());
        fetchCount();
    }

    private void fetchCount() {
        String query = SearchQueryBuilder.buildQuery(criteria, 0);
        // Only the newest count is shown: an earlier answer arriving late is dropped.
        if (countCall != null) {
            countCall.cancel();
        }
        countCall = ApiClient.getRetrofit().create(ApiService.class).fetchCount("data/flats/count?where=" + query);
        countCall.enqueue(new Callback<Integer>() {
            @Override
            public void onResponse(Call<Integer> call, Response<Integer> response) {
                // Only HTTP 200 updates the button, with an empty body shown as 0.
                if (response.code() == HttpURLConnection.HTTP_OK) {
                    view.showResultCount(response.body() != null ? response.body() : 0);
                }
            }

            @Override
            public void onFailure(Call<Integer> call, Throwable t) {
            }
        });
    }
}
