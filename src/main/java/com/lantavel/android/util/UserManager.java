/*
 * Keeps the signed-in user's profile as a Gson JSON string in the "UserManager" preference file,
 * while Firebase Auth decides whether anyone is signed in. Each getter parses the stored JSON
 * afresh, so there is no in-memory copy to keep in sync. An empty store parses to null, and the
 * getters then fall back to 0 or "". Saving a user also syncs push topic subscriptions through
 * PushNotificationManager, and logout clears the store. Server calls go through the app's Retrofit
 * ApiService and report back through Retrofit callbacks or the nested interfaces.
 */
package com.lantavel.android.util;

import com.google.android.libraries.places.api.model.Place;
import com.google.firebase.auth.FirebaseAuth;
import com.google.gson.Gson;
import com.lantavel.android.Application;
import com.lantavel.android.model.User;
import com.lantavel.android.api.ApiClient;
import com.lantavel.android.api.ApiService;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UserManager {

    private final String preferenceKey = "userKey";
    private final String defaultString = "";
    private final int defaultCount = 0;
    private final int defaultStatus = 0;

    private Gson gson;
    /**
     * An optional single listener; it may stay null, and both logout and updateUser check for null
     * before notifying it.
     */
    private UserListener listener;

    public UserManager() {
        gson = new Gson();
    }

    public void setListener(UserListener listener) {
        this.listener = listener;
    }

    public interface UserListener {
        void onLogout();
        void onUserUpdated();
    }

    /**
     * Allows 3 posts a day: with 1 post created today this returns 2, and with no stored user it
     * returns 3.
     */
    public int getRemainingPosts() {
        return 3 - getTodayCreatedPosts();
    }

    /**
     * Admin level 1 is the level that makes updateUser subscribe to the default push topics.
     */
    public int getUserType() {
        Gson gson = new Gson();
        User user = gson.fromJson(loadUserJson(), User.class);

        if (user == null) {
            return 0;
        }

        return user.getAdminLevel();
    }

    public int getTodayCreatedPosts() {
        Gson gson = new Gson();
        User user = gson.fromJson(loadUserJson(), User.class);

        if (user == null) {
            return 0;
        }

        return user.getTodayCreatedPosts();
    }

    /**
     * With no stored user the count is silently dropped; otherwise the whole user is serialized
     * again with only this field changed.
     */
    public void setTodayCreatedPosts(int count) {
        User user = gson.fromJson(loadUserJson(), User.class);

        if (user == null) {
            return;
        }

        user.setTodayCreatedPosts(count);
        saveUserJson(gson.toJson(user));
    }

    /**
     * Mirrors a successful server update in local storage by copying the place's name and
     * coordinates into the stored user; a place without coordinates changes nothing.
     */
    private void saveLocation(Place place) {
        if (place.getLatLng() != null) {
            User user = gson.fromJson(loadUserJson(), User.class);
            user.setCommutePlaceName(place.getName());
            user.setCommuteLatitude(place.getLatLng().latitude);
            user.setCommuteLongitude(place.getLatLng().longitude);
            saveUserJson(gson.toJson(user));
        }
    }

    private void saveUserJson(String userJson) {
        PreferenceStore.putString(Application.getInstance(), "UserManager", preferenceKey, userJson);
    }

    private String loadUserJson() {
        return PreferenceStore.getString(Application.getInstance(), "UserManager", preferenceKey);
    }

    /**
     * Returns null when nothing is stored, because Gson parses an empty string to null.
     */
    public User getUser() {
        return gson.fromJson(loadUserJson(), User.class);
    }

    public String getProfileImageName() {
        User currentUser = gson.fromJson(loadUserJson(), User.class);

        if (currentUser == null || currentUser.getProfileImage() == null) {
            return "";
        }

        return currentUser.getProfileImage().getName();
    }


    public String getUserId() {
        User currentUser = gson.fromJson(loadUserJson(), User.class);

        if (currentUser == null) {
            return "";
        }

        return currentUser.getObjectId();
    }

    /**
     * Two separate reads of the store: with no stored user the increment is lost, because
     * setTodayCreatedPosts returns early.
     */
    public void incrementTodayCreatedPosts() {
        setTodayCreatedPosts(getTodayCreatedPosts() + 1);
    }

    public void saveUser(User user) {
        updateUser(user, true);
    }

    public void persistUser(User user) {
        Gson gson = new Gson();

        saveUserJson(gson.toJson(user));
    }

    /**
     * Persists the user first, then syncs topics: admin level 1 subscribes to the default topics,
     * and any other level unsubscribes from them, so lowering a user's level also drops the
     * subscriptions. triggerListener lets a caller save without firing onUserUpdated, while
     * saveUser always passes true.
     */
    public void updateUser(User user, boolean triggerListener) {
        persistUser(user);

        if (user.getAdminLevel() == 1) {
            PushNotificationManager.getInstance().subscribeDefaultTopics();
        } else {
            PushNotificationManager.getInstance().unsubscribeDefaultTopics();
        }

        if (triggerListener && listener != null) {
            listener.onUserUpdated();
        }
    }

    public boolean isLoggedIn() {
        return FirebaseAuth.getInstance().getCurrentUser() != null;
    }

    /**
     * Returns a fixed message string, not null, when nobody is signed in.
     */
    public String getPhoneNumber() {
        if (isLoggedIn()) {
            return FirebaseAuth.getInstance().getCurrentUser().getPhoneNumber();
        } else {
            return "Couldn't get phone number";
        }
    }

    /**
     * Clears the stored JSON before signing out, so later getters see no user. The default topics
     * are unsubscribed whatever the user's admin level was.
     */
    public void logout() {
        saveUserJson("");

        PushNotificationManager.getInstance().unsubscribeDefaultTopics();

        FirebaseAuth.getInstance().signOut();

        if (listener != null) {
            listener.onLogout();
        }
    }

    /**
     * Sets push_notification_id through a bulk PATCH filtered by phone number; both callbacks are
     * empty, so the outcome is ignored.
     */
    public void updatePushId(String pushId, String phoneNumber) {
        Map<String, Object> data = new HashMap<>();
        data.put("push_notification_id", pushId);

        ApiService apiService = ApiClient.getRetrofit().create(ApiService.class);

        apiService.patchWithFields("data/bulk/users?where=phone_number=" + phoneNumber, data).enqueue(new Callback<User>() {
            @Override
            public void onResponse(Call<User> call, Response<User> response) {

            }

            @Override
            public void onFailure(Call<User> call, Throwable t) {

            }
        });
    }

    /**
     * Does nothing when no one is signed in, and in that case the callback is never invoked.
     */
    public void fetchUsersForPhone(Callback<List<User>> callback) {
        if (isLoggedIn()) {
            requestUsersByPhone(callback);
        }
    }

    /**
     * Filters users by the signed-in Firebase user's phone number and hands the raw Retrofit
     * result to the caller's callback.
     */
    public void requestUsersByPhone(Callback<List<User>> callback) {
        ApiService apiService = ApiClient.getRetrofit().create(ApiService.class);
        apiService.fetchUsers("data/users?where=phone_number=" + getPhoneNumber()).enqueue(callback);
    }

    public void registerUser(String phoneNumber, Callback<ResponseBody> callback) {
        ApiService apiService = ApiClient.getRetrofit().create(ApiService.class);
        User user = new User(phoneNumber);
        apiService.registerUser(user).enqueue(callback);
    }

    /**
     * Sends the new commute place to the server under the current user id and stores it locally
     * only on HTTP 200. Any other status or a network failure calls onFailure, and the callback
     * may be null. place.getLatLng() is read directly here, so the place must carry coordinates.
     */
    public void updateLocation(final Place place, final LocationCallback callback) {
        ApiService apiService = ApiClient.getRetrofit().create(ApiService.class);
        apiService.saveUser(getUserId(), new User(place.getName(), place.getLatLng().latitude, place.getLatLng().longitude)).enqueue(new Callback<User>() {
            @Override
            public void onResponse(Call<User> call, Response<User> response) {
                if (response.code() == HttpURLConnection.HTTP_OK) {
                    saveLocation(place);

                    if (callback != null) {
                        callback.onSuccess();
                    }
                } else {
                    if (callback != null) {
                        callback.onFailure();
                    }
                }
            }

            @Override
            public void onFailure(Call<User> call, Throwable t) {
                if (callback != null) {
                    callback.onFailure();
                }
            }
        });
    }

    public interface LocationCallback {
        void onSuccess();
        void onFailure();
    }
}
