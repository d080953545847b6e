/*
 * Loads enquiries and their total count from the API with Retrofit, and flips an enquiry's
 * reported flag, reporting results to an EnquiriesView. loadEnquiries fires the count and list
 * requests together; both run asynchronously and may finish in either order. Results reach the
 * view only on HTTP 200, and failures of the count and toggle requests are dropped without
 * feedback.
 */
package com.lantavel.android.enquiries;

import com.lantavel.android.model.Enquiry;
import com.lantavel.android.api.ApiClient;
import com.lantavel.android.api.ApiService;

import java.net.HttpURLConnection;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class EnquiriesPresenter {

    private EnquiriesContract.EnquiriesView view;

    public EnquiriesPresenter(EnquiriesContract.EnquiriesView view) {
        this.view = view;
    }

    public void loadEnquiries() {
        loadEnquiryCount();

        view.showLoading();

        // Asks for a page of 100 enquiries sorted by created, descending; %20 is the URL-encoded
        // space in the sort clause.
        Call<List<Enquiry>> call = ApiClient.getRetrofit()
                .create(ApiService.class)
                .fetchEnquiries("data/enquiry?sortBy=created%20desc&pageSize=100");

        call.enqueue(new retrofit2.Callback<List<Enquiry>>() {
            @Override
            public void onResponse(Call<List<Enquiry>> call, Response<List<Enquiry>> response) {
                view.hideLoading();

                // Any status but 200 hides the spinner and keeps the list already shown.
                if (response.code() == HttpURLConnection.HTTP_OK) {
                    view.showEnquiries(response.body());
                }
            }
            @Override
            public void onFailure(Call<List<Enquiry>> call, Throwable t) {
                view.hideLoading();
            }
        });
    }

    /**
     * The new value is the negation of the flag in the copy passed in, so reported false sends
     * true. On 200 the server's returned enquiry is handed to the view, which replaces the row
     * with the same object id.
     */
    public void toggleReported(final Enquiry enquiry) {
        // Sends only the flipped "reported" flag for this enquiry
        Call<Enquiry> call = ApiClient.getRetrofit()
                .create(ApiService.class)
                .updateEnquiry(enquiry.getObjectId(), new Enquiry(!enquiry.getReported()));

        call.enqueue(new retrofit2.Callback<Enquiry>() {
            @Override
            public void onResponse(Call<Enquiry> call, Response<Enquiry> response) {
                if (response.code() == HttpURLConnection.HTTP_OK) {
                    view.updateEnquiry(response.body());
                }
            }
            @Override
            public void onFailure(Call<Enquiry> call, Throwable t) {
            }
        });
    }

    private void loadEnquiryCount() {
        Call<Integer> call = ApiClient.getRetrofit()
                .create(ApiService.class)
                .fetchCount("data/enquiry/count");

        call.enqueue(new retrofit2.Callback<Integer>() {
            @Override
            public void onResponse(Call<Integer> call, Response<Integer> response) {
                if (response.code() == HttpURLConnection.HTTP_OK) {
                    // A 200 without a body shows 0.
                    if (response.body() != null) {
                        view.showCount(response.body());
                    } else {
                        view.showCount(0);
                    }
                }
            }
            @Override
            public void onFailure(Call<Integer> call, Throwable t) {
            }
        });
    }

}
