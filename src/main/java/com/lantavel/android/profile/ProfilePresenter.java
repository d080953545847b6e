/*
 * Drives the profile screen: it reads and updates the signed-in user through UserManager, pushes
 * results to the view, and makes asynchronous calls to the REST service through a shared Retrofit
 * client for the roommate flag and for feedback. Feedback runs as a chain: a successful create
 * sends a push notification to the feedback topic, tells the view, then links the new message to
 * the user in a second request whose result is ignored. Every Retrofit call here is enqueued, so
 * view updates happen in the callbacks, not before the methods return.
 */
package com.lantavel.android.profile;

import android.text.TextUtils;

import com.google.android.libraries.places.api.model.Place;
import com.lantavel.android.Application;
import com.lantavel.android.R;
import com.lantavel.android.api.ApiClient;
import com.lantavel.android.api.ApiService;
import com.lantavel.android.main.SearchCriteria;
import com.lantavel.android.model.Message;
import com.lantavel.android.model.User;
import com.lantavel.android.util.PushNotificationManager;
import com.lantavel.android.util.UiHelper;
import com.lantavel.android.util.UserManager;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class ProfilePresenter implements ProfileContract.ProfilePresenter {

    private ProfileContract.ProfileView view;
    private SearchCriteria criteria;
    private UserManager repository;

    public ProfilePresenter(ProfileContract.ProfileView view, SearchCriteria criteria) {
        this.view = view;
        this.criteria = criteria;
        repository = new UserManager();
    }

    @Override
    public void refreshProfile() {
        // Only refreshes the remaining post count; the user details are not shown again here.
        view.showPostLimit(repository.getRemainingPosts());
    }

    @Override
    public User getUser() {
        return repository.getUser();
    }

    @Override
    public void onPlaceSelected(Place place) {
        // Progress is shown before the asynchronous save and either outcome ends it through
        // onSaveFinished; on success the view also gets the user as the repository now holds it.
        view.showProgress();
        repository.updateLocation(place, new UserManager.LocationCallback() {
            @Override
            public void onSuccess() {
                view.onSaveFinished(true);
                view.showUser(repository.getUser());
            }

            @Override
            public void onFailure() {
                view.onSaveFinished(false);
           }
        });
    }

    @Override
    public void selectLanguage(int language) {
        // saveLanguage runs before the restart dialog appears, independent of how the user answers
        // it.
        UiHelper.saveLanguage(language);
        view.showRestartDialog(language);
    }

    @Override
    public String getProfileImageUrl() {
        User user = repository.getUser();
        // Returns an empty string rather than null when there is no user or no profile image.
        return user == null || user.getProfileImage() == null ? "" : user.getProfileImage().getUrl();
    }

    @Override
    public void onRoommateToggled(boolean isChecked) {
        User user = repository.getUser();
        // The flag is only sent when a profile image name, description and preferred location are
        // all non-empty; otherwise the view asks the user to complete the profile and nothing is
        // sent. A signed-in user is assumed, since user is dereferenced without a null check.
        if (TextUtils.isEmpty(repository.getProfileImageName()) || TextUtils.isEmpty(user.getDescription()) || TextUtils.isEmpty(user.getPreferredLocation())) {
            view.showEditProfileDialog();
        } else {
            Map<String, Boolean> payload = new HashMap<>();
            payload.put("roommate_profile", isChecked);
            Retrofit retrofit = ApiClient.getRetrofit();
            ApiService service = retrofit.create(ApiService.class);
            // The request body is a single entry, roommate_profile, set to the toggle state.
            Call<User> call = service.updateUserFlags(repository.getUserId(), payload);
            call.enqueue(new Callback<User>() {
                @Override
                public void onResponse(Call<User> call, Response<User> response) {
                    // Only an HTTP 200 reply stores the returned user; other codes and network
                    // failures leave the stored user as it was, with no message to the view.
                    if (response.code() == HttpURLConnection.HTTP_OK) {
                        repository.persistUser(response.body());
                    }
                }

                @Override
                public void onFailure(Call<User> call, Throwable t) {
                }
            });
        }
    }

    @Override
    public void submitFeedback(String feedback) {
        Retrofit retrofit = ApiClient.getRetrofit();
        ApiService service = retrofit.create(ApiService.class);
        Message message = new Message(feedback);
        Call<Message> call = service.createFeedback(message);
        call.enqueue(new Callback<Message>() {
            @Override
            public void onResponse(Call<Message> call, Response<Message> response) {
                if (response.code() == HttpURLConnection.HTTP_OK) {
                    // The title comes from a string resource and the body is the feedback text
                    // itself, sent to the feedback topic.
                    PushNotificationManager.getInstance().sendNotification(Application.getInstance().getString(R.string.new_feedback_received), feedback, "/topics/feedback_added");
                    view.showFeedbackResult(true);
                    // Runs only after a 200, since it needs the objectId of the created message
                    // from the response body.
                    subscribeFeedback(response.body());
                } else {
                    view.showFeedbackResult(false);
                }
            }

            @Override
            public void onFailure(Call<Message> call, Throwable t) {
                view.showFeedbackResult(false);
            }
        });
    }

    /**
     * Sends a one-element list holding the new message's objectId for the current user; success
     * and failure are both ignored.
     */
    private void subscribeFeedback(Message message) {
        List<String> payload = new ArrayList<>();
        payload.add(message.getObjectId());
        Retrofit retrofit = ApiClient.getRetrofit();
        ApiService service = retrofit.create(ApiService.class);
        Call<ResponseBody> call = service.updateFeedback(repository.getUserId(), payload);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
            }
        });
    }

    @Override
    public void logout() {
        // Logs out in the repository first, then leaves for the main screen.
        repository.logout();
        view.navigateToMain();
    }
}
