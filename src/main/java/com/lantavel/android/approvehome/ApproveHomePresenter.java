/*
 * Fetches unapproved flats and their count from the API with Retrofit and reports them to an
 * ApproveHomeView. loadFlats starts the count request and the list request together; both are
 * asynchronous, so their callbacks may arrive in either order. The spinner is shown before the
 * list request and hidden on any response or failure, while the list and count are pushed only on
 * HTTP 200.
 */
package com.lantavel.android.approvehome;

import com.lantavel.android.util.SearchQueryBuilder;
import com.lantavel.android.model.Listing;
import com.lantavel.android.api.ApiClient;
import com.lantavel.android.api.ApiService;

import java.net.HttpURLConnection;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ApproveHomePresenter {

    private ApproveHomeContract.ApproveHomeView view;

    public ApproveHomePresenter(ApproveHomeContract.ApproveHomeView view) {
        this.view = view;
    }

    public void loadFlats() {
        loadFlatCount();

        view.showLoading();

        Call<List<Listing>> call = ApiClient.getRetrofit()
                .create(ApiService.class)
                .fetchFlatsPage("data/flats?where=approved=false" + SearchQueryBuilder.getDefaultQueryParams());

        call.enqueue(new Callback<List<Listing>>() {
            @Override
            public void onResponse(Call<List<Listing>> call, Response<List<Listing>> response) {
                view.hideLoading();
                // A non-200 response hides the spinner but leaves the current list unchanged.
                if (response.code() == HttpURLConnection.HTTP_OK) {
                    view.showFlats(response.body());
                }
            }

            @Override
            public void onFailure(Call<List<Listing>> call, Throwable t) {
                view.hideLoading();
            }
        });
    }

    private void loadFlatCount() {
        Call<Integer> call = ApiClient.getRetrofit()
                .create(ApiService.class)
                .fetchCount("data/flats/count?where=approved=false" + SearchQueryBuilder.getDefaultQueryParams());

        call.enqueue(new Callback<Integer>() {
            @Override
            public void onResponse(Call<Integer> call, Response<Integer> response) {
                if (response.code() == HttpURLConnection.HTTP_OK) {
                    // A 200 with no body shows a count of 0 rather than leaving the old label.
                    if (response.body() != null) {
                        view.showCount(response.body());
                    } else {
                        view.showCount(0);
                    }
                }
            }
            // A failed count request leaves the refresh label as it was.
            @Override
            public void onFailure(Call<Integer> call, Throwable t) {
            }
        });
    }

}
