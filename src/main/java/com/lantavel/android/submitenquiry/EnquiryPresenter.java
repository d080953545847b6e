/*
 * Sends a new enquiry to the backend through the Retrofit service and reports progress to the
 * SubmitEnquiryView given at construction. submitEnquiry tells the view it has started and
 * enqueues the create call. On an HTTP 200 it pushes a notification to the new-enquiry topic. If a
 * user is signed in and the body parsed, it then links the returned enquiry's id to that user with
 * a second call, and finally reports success. Any other status or a transport failure reports
 * failure instead.
 */
package com.lantavel.android.submitenquiry;

import com.lantavel.android.api.ApiClient;
import com.lantavel.android.api.ApiService;
import com.lantavel.android.model.Enquiry;
import com.lantavel.android.util.PushNotificationManager;
import com.lantavel.android.util.UserManager;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Callback;
import retrofit2.Response;

public class EnquiryPresenter {

    private UserManager userSession;
    private SubmitEnquiryContract.SubmitEnquiryView view;

    public EnquiryPresenter(SubmitEnquiryContract.SubmitEnquiryView view) {
        this.view = view;

        userSession = new UserManager();
    }

    public void loadProfile() {
        view.onProfileLoaded(userSession.getUser());
    }

    public void submitEnquiry(Enquiry enquiry) {
        view.onSubmitStarted();

        retrofit2.Call<Enquiry> call = ApiClient.getRetrofit()
                .create(ApiService.class)
                .createEnquiry(enquiry);

        call.enqueue(new Callback<Enquiry>() {
            @Override
            public void onResponse(retrofit2.Call<Enquiry> call, Response<Enquiry> response) {
                // Only exactly 200 counts as success; other 2xx codes such as 201 go to
                // onSubmitFailed.
                if (response.code() == HttpURLConnection.HTTP_OK) {
                    PushNotificationManager.getInstance()
                            .sendNotification("New Enquiry submitted",
                                    "", "/topics/new_enquiry");

                    if (userSession.getUser() != null && response.body() != null) {
                        updateUserEnquiries(response.body());
                    }

                    // Success is reported right away; the linking call runs on its own and does
                    // not change what the view is told.
                    view.onSubmitSucceeded();
                } else {
                    view.onSubmitFailed();
                }
            }

            @Override
            public void onFailure(retrofit2.Call<Enquiry> call, Throwable t) {
                view.onSubmitFailed();
            }
        });
    }

    private void updateUserEnquiries(Enquiry enquiry) {
        List<String> enquiryIds = new ArrayList<>();
        // The update endpoint takes a list of ids, and only the new enquiry's id is put in it.
        enquiryIds.add(enquiry.getObjectId());

        retrofit2.Call<ResponseBody> call = ApiClient.getRetrofit().
                create(ApiService.class).updateEnquiries(userSession.getUserId(), enquiryIds);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(retrofit2.Call<ResponseBody> call, Response<ResponseBody> response) {

            }

            @Override
            public void onFailure(retrofit2.Call<ResponseBody> call, Throwable t) {

            }
        });
    }

}
