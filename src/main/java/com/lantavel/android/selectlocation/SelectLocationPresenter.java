/*
 * Holds the SearchCriteria being edited and applies every location, radius and zoom change to it,
 * reporting results back through the SelectLocationView. Location and radius changes, and
 * getCenter, start a server request for the number of matching flats, built from the whole model,
 * and the answer becomes the confirm button's count. getModel hands out the same object, so the
 * view's reads and its final result see every change made here.
 */
package com.lantavel.android.selectlocation;

import android.content.Context;
import android.location.Location;

import com.google.android.gms.location.LocationResult;
import com.google.android.gms.maps.model.LatLng;
import com.lantavel.android.Application;
import com.lantavel.android.Constants;
import com.lantavel.android.R;
import com.lantavel.android.api.ApiClient;
import com.lantavel.android.api.ApiService;
import com.lantavel.android.main.SearchCriteria;
import com.lantavel.android.util.SearchQueryBuilder;

import java.net.HttpURLConnection;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SelectLocationPresenter {
    private SearchCriteria model;
    private SelectLocationContract.SelectLocationView view;
    private Call<Integer> countCall;

    public SelectLocationPresenter(SearchCriteria model, SelectLocationContract.SelectLocationView view) {
        this.model = model;
        this.view = view;
    }

    public SearchCriteria getModel() {
        return model;
    }

    public void onLocationResult(Context context,LocationResult locationResult){
        // The loading state ends as soon as any result arrives, even one with no locations.
        view.hideLoading();
        List<Location> locations = locationResult.getLocations();
        if (locations.size() > 0) {
            // The last entry is taken as the latest fix; its address is looked up from the
            // coordinates and used as the place name.
            Location location = locations.get(locations.size() - 1);
            setLocation(location,SearchQueryBuilder.getAddressFromLocation(context,
                    location.getLatitude(),location.getLongitude()));
        }
    }

    public void setRadius(int radius) {
        model.setRadius(radius);
        // Any radius change refetches the count, since the query is built from the whole model.
        fetchFlatCount();
    }

    public void setZoom(float zoom) {
        // Zoom only affects the map view, so no count request follows.
        model.setZoomLevel(zoom);
    }


    public LatLng getCenter() {
        if (model.getLocation() == null) {
            // With no location stored, the default point is saved into the model with the generic
            // prompt as its address, so later reads see a location instead of null.
            Location location = new Location("");
            location.setLatitude(Constants.DEFAULT_LOCATION.latitude);
            location.setLongitude(Constants.DEFAULT_LOCATION.longitude);
            model.setLocation(new SearchCriteria.SearchLocation(location,Application.getInstance()
                    .getResources().getString(R.string.select_building_street_or_district)));
        }
        // Runs on every getCenter call, so each call also starts a count request.
        fetchFlatCount();
        return new LatLng(model.getLocation().getLocation().getLatitude(), model.getLocation().getLocation().getLongitude());
    }

    private void fetchFlatCount() {
        // The query is rebuilt from the model at call time, so it reflects the latest location and
        // radius.
        String query = SearchQueryBuilder.buildQuery(model, 0);
        // Only the newest count is shown: an earlier answer arriving late is dropped.
        if (countCall != null) {
            countCall.cancel();
        }
        countCall = ApiClient.getRetrofit().create(ApiService.class).fetchCount("data/flats/count?where=" + query);
        countCall.enqueue(new Callback<Integer>() {
                    @Override
                    public void onResponse(Call<Integer> call, Response<Integer> response) {
                        // Only HTTP 200 updates the label; a 200 with an empty body shows 0, while
                        // other codes and network failures leave the previous count shown.
                        if (response.code() == HttpURLConnection.HTTP_OK) {
                            if (response.body() != null) {
                                view.setButtonCount(response.body());
                            } else {
                                view.setButtonCount(0);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<Integer> call, Throwable t) {

                    }
                });
    }

    public void setLocation(Location location, String name) {
        // An existing SearchLocation is updated in place, so any holder of it sees the new point
        // and address; otherwise a new one is created.
        if (model.getLocation() != null) {
            model.getLocation().setLocation(location);
            model.getLocation().setAddress(name);
        } else {
            model.setLocation(new SearchCriteria.SearchLocation(location, name));
        }
        // The count is refetched before the view is updated, so the request is already under way
        // when the marker moves.
        fetchFlatCount();
        view.showLocation(new LatLng(location.getLatitude(), location.getLongitude()));
        view.setSearchHint(name);
    }
}
