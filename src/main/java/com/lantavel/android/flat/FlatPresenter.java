/*
 * Acts on one listing through asynchronous Retrofit calls to the app's REST service and reports
 * each outcome back to the view. It loads the listing by id, deletes it with its files and photos,
 * approves it or withdraws approval, manages the user's favourites, files reports, builds chat
 * links and fetches walking, transit and driving durations. Completed changes are also broadcast
 * over EventBus as FlatHolder, FlatPosition and FlatFlag events for other subscribers. Every
 * action except loadFlatById and handleIntentId reads the flat field, so setFlat must come first.
 * loadFlatById only passes its result to the view and never stores it in flat.
 */
package com.lantavel.android.flat;

import android.net.Uri;
import android.text.TextUtils;

import android.support.annotation.NonNull;

import com.google.android.libraries.places.api.model.Place;
import com.lantavel.android.Application;
import com.lantavel.android.R;
import com.lantavel.android.api.ApiClient;
import com.lantavel.android.api.ApiService;
import com.lantavel.android.model.ContactRequest;
import com.lantavel.android.model.DirectionsResponse;
import com.lantavel.android.model.Listing;
import com.lantavel.android.model.Photo;
import com.lantavel.android.model.User;
import com.lantavel.android.model.holder.FlatFlag;
import com.lantavel.android.model.holder.FlatHolder;
import com.lantavel.android.model.holder.FlatPosition;
import com.lantavel.android.util.AppHelper;
import com.lantavel.android.util.Logger;
import com.lantavel.android.util.PushNotificationManager;
import com.lantavel.android.util.UserManager;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FlatPresenter implements FlatContract.Presenter {

    /**
     * Receives every result; all calls into it happen on the main thread or inside Retrofit
     * callbacks.
     */
    private FlatContract.FlatView view;
    /**
     * Shared by all actions and read again inside callbacks when they run, so replacing it during
     * a request makes the callback act on the new listing. It stays null until setFlat is called.
     */
    private Listing flat;
    /**
     * Supplies the logged-in user's id, phone number, type and commute location used for
     * ownership, favourites, reports and directions.
     */
    private UserManager userManager;
    private AppHelper helper;

    public FlatPresenter(FlatContract.FlatView view) {
        this.view = view;
        userManager = new UserManager();
        helper = new AppHelper();
    }

    @Override
    public void setFlat(Listing flat) {
        this.flat = flat;
    }

    @Override
    public Listing getFlat() {
        return flat;
    }

    @Override
    public void handleIntentId(String intentId) {
        loadFlatById(intentId);
    }

    @Override
    public void loadFlatById(String id) {
        view.showLoading();
        // The id is placed in quotes inside a where clause. For example, id abc123 requests
        // "data/flats?where=objectId='abc123'".
        String filters = "?where=objectId='" + id + "'";
        ApiClient.getRetrofit().create(ApiService.class)
                .fetchFlats("data/flats" + filters)
                .enqueue(new Callback<List<Listing>>() {
                    @Override
                    public void onResponse(@NonNull Call<List<Listing>> call, Response<List<Listing>> response) {
                        view.hideLoading();
                        // Only HTTP 200 is handled. Any other code just hides the loading
                        // indicator and shows nothing else.
                        if (response.code() == HttpsURLConnection.HTTP_OK) {
                            // An empty list means no listing matched. Otherwise only the first
                            // element is passed on.
                            if (response.body().isEmpty()) {
                                view.showNotFound();
                            } else {
                                view.showFlat(response.body().get(0));
                            }
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<List<Listing>> call, @NonNull Throwable t) {
                        // A network failure is only logged, and the view gets no error call.
                        Logger.getInstance().debug("FlatPresenter", "onFailure: " + t.toString());
                        view.hideLoading();
                    }
                });
    }

    @Override
    public void removeFlat(String reason, String otherReason) {
        view.showLoading();
        // deletes the flat, then its files and images
        ApiClient.getRetrofit().create(ApiService.class)
                .deleteFlat(flat.getObjectId())
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                        view.hideLoading();
                        if (response.code() == HttpsURLConnection.HTTP_OK) {
                            // Cleanup runs only after the server confirmed the deletion. The file,
                            // photo and push requests run without waiting, and their outcome never
                            // changes the result shown below.
                            deleteFiles(flat.getObjectId());
                            deleteImages(flat.getImages());
                            // The push topic is named after the listing id, which is the same
                            // topic approveFlat sends its notification to.
                            PushNotificationManager.getInstance().unsubscribe(flat.getObjectId());
                            // Lets other subscribers drop this listing without reloading.
                            EventBus.getDefault().post(new FlatHolder(flat));
                            // reason and otherReason are not sent to the server; they are passed
                            // back to the view as received.
                            view.showRemoveResult(true, reason, otherReason);
                        } else {
                            view.showRemoveResult(false, reason, otherReason);
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                        Logger.getInstance().debug("FlatPresenter", "onFailure: " + t.toString());
                        view.hideLoading();
                        view.showRemoveResult(false, reason, otherReason);
                    }
                });
    }

    @Override
    public void approveFlat() {
        view.showLoading();
        // The request body holds a single entry, approved set to true, and unapproveFlat sends the
        // same key with false.
        Map<String, Boolean> map = new HashMap<>();
        map.put("approved", true);
        ApiClient.getRetrofit().create(ApiService.class)
                .updateFlatFields(flat.getObjectId(), map)
                .enqueue(new Callback<Listing>() {
                    @Override
                    public void onResponse(@NonNull Call<Listing> call, Response<Listing> response) {
                        view.hideLoading();
                        Listing updatedFlat = response.body();
                        if (response.code() == HttpsURLConnection.HTTP_OK) {
                            // Posts the server's updated listing rather than the local flat,
                            // tagged with 1. unapproveFlat posts the same event tagged with 2.
                            EventBus.getDefault().post(new FlatPosition(updatedFlat, 1));
                            // The notification goes to the topic "/topics/" followed by the
                            // listing id, and is sent only on success.
                            PushNotificationManager.getInstance().sendNotificationWithData("Your home was approved!",
                                    "Now it is available for viewing to public",
                                    flat.getObjectId(),
                                    "/topics/" + flat.getObjectId());
                            view.showApproveResult(true);
                        } else {
                            view.showApproveResult(false);
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<Listing> call, @NonNull Throwable t) {
                        view.hideLoading();
                        view.showApproveResult(false);
                    }
                });
    }

    @Override
    public void unapproveFlat() {
        view.showLoading();
        Map<String, Boolean> map = new HashMap<>();
        map.put("approved", false);
        ApiClient.getRetrofit().create(ApiService.class)
                .updateFlatFields(flat.getObjectId(), map)
                .enqueue(new Callback<Listing>() {
                    @Override
                    public void onResponse(@NonNull Call<Listing> call, Response<Listing> response) {
                        view.hideLoading();
                        Listing updatedFlat = response.body();
                        if (response.code() == HttpsURLConnection.HTTP_OK) {
                            EventBus.getDefault().post(new FlatPosition(updatedFlat, 2));
                            view.showUnapproveResult(true);
                        } else {
                            view.showUnapproveResult(false);
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<Listing> call, @NonNull Throwable t) {
                        view.hideLoading();
                        view.showUnapproveResult(false);
                    }
                });
    }

    /**
     * Sends one delete per photo, using the photo's objectId, all at once without waiting for each
     * other. An empty list sends nothing, and successful responses are ignored.
     */
    private void deleteImages(List<Photo> images) {
        for (int i = 0; i < images.size(); i++) {
            ApiClient.getRetrofit().create(ApiService.class)
                    .deleteFlatImage(images.get(i).getObjectId())
                    .enqueue(new Callback<ResponseBody>() {
                        @Override
                        public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {

                        }

                        @Override
                        public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                            view.hideLoading();
                        }
                    });
        }
    }

    @Override
    public void openMessenger() {
        String link = flat.getFacebookUserUrl();
        // return text after last /
        String id = link.substring(link.lastIndexOf("/") + 1);
        String url = "https://m.me/" + id;
        view.showChatUrl(url);
    }

    @Override
    public void openWhatsapp() {
        String number = flat.getOwnerPhoneNumber();
        // The greeting and the listing's deep link are separated by a newline so they arrive as
        // two lines in the chat.
        String prefixText = "Hi! I found your listing on #LantaVelApp. Is is still available?\n" + helper.buildDeeplinkUrl(flat);
        // Uri.encode percent-encodes the spaces, the "#", the "?" and the newline (for example
        // %20, %23, %0A), so the whole message stays one text query parameter.
        String encoded = Uri.encode(prefixText);
        // The phone number is inserted exactly as stored on the listing.
        String url = "https://wa.me/" + number + "?text=" + encoded;
        Logger.getInstance().debug("FlatPresenter", "Prefix text: " + prefixText);
        Logger.getInstance().debug("FlatPresenter", "Prefix text encoded: " + encoded);
        Logger.getInstance().debug("FlatPresenter", "Full URL: " + url);
        view.showChatUrl(url);
    }

    @Override
    public void reportFlat(final ContactRequest request, final boolean showResult) {
        ApiClient.getRetrofit().create(ApiService.class)
                .createReport(request)
                .enqueue(new Callback<ContactRequest>() {
                    @Override
                    public void onResponse(@NonNull Call<ContactRequest> call, @NonNull Response<ContactRequest> response) {
                        if (response.code() == HttpsURLConnection.HTTP_OK) {
                            // Admins subscribed to the report_added topic are notified with the
                            // report content only after the server accepted it.
                            PushNotificationManager.getInstance().sendNotification("New report received!",
                                    request.getContent(),
                                    "/topics/report_added");

                            if (showResult) {
                                view.showReportResult(true);
                            }

                            // A report is linked to a user only when a non-empty user id exists,
                            // so reports from logged-out users stay unlinked. Linking happens
                            // after the result is shown and cannot change it.
                            String userId = userManager.getUserId();
                            if (!TextUtils.isEmpty(userId)) {
                                linkReportToUser(response.body(), userId);
                            }
                        } else {
                            if (showResult) {
                                view.showReportResult(false);
                            }
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<ContactRequest> call, @NonNull Throwable t) {
                        if (showResult) {
                            view.showReportResult(false);
                        }
                    }
                });
    }

    /**
     * Wraps the single new report id in a list because updateReport takes a list of ids. Both
     * outcomes are ignored.
     */
    private void linkReportToUser(ContactRequest report, String userId) {
        List<String> ids = new ArrayList<>();
        ids.add(report.getObjectId());

        ApiClient.getRetrofit().create(ApiService.class)
                .updateReport(userId, ids)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {

                    }

                    @Override
                    public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {

                    }
                });
    }

    /**
     * Deletes the stored files by listing id. The response is ignored, and a failure is only
     * logged.
     */
    private void deleteFiles(final String flatId) {
        ApiClient.getRetrofit().create(ApiService.class)
                .deleteFlatFiles(flatId)
                .enqueue(new Callback<List<Photo>>() {
                    @Override
                    public void onResponse(@NonNull Call<List<Photo>> call, @NonNull Response<List<Photo>> response) {

                    }

                    @Override
                    public void onFailure(@NonNull Call<List<Photo>> call, @NonNull Throwable t) {
                        Logger.getInstance().debug("FlatPresenter", "onFailure: " + t.toString());
                    }
                });
    }

    @Override
    public void checkOwnership() {
        // When logged out nothing is called, so the view keeps its default, non-owner state.
        if (userManager.isLoggedIn()) {
            // Ownership is an exact String comparison of phone numbers, so the same number stored
            // in two formats counts as not the owner.
            boolean isOwner = userManager.getPhoneNumber().equals(flat.getOwnerPhoneNumber());
            view.setOwner(isOwner);
            view.setEditable(isOwner);
            // Only users of type 1 get the approval state and the admin actions; ownership is
            // handled independently above.
            if (userManager.getUserType() == 1) {
                boolean isApproved = flat.getApproved();
                view.setCanUnapprove(isApproved);
                view.setCanApprove(isApproved);
                view.showAdminActions();
            }
        }
    }

    @Override
    public void checkFavorite() {
        // Fetches the user together with the full favourites list and scans it for this listing's
        // objectId.
        ApiClient.getRetrofit().create(ApiService.class)
                .fetchUserWithFavouriteFlats(userManager.getUserId())
                .enqueue(new Callback<User>() {
                    @Override
                    public void onResponse(@NonNull Call<User> call, @NonNull Response<User> response) {
                        if (response.code() == HttpsURLConnection.HTTP_OK) {
                            List<Listing> list = response.body().getFavouriteFlats();
                            // showFavorited is called only on a match and the loop stops at the
                            // first one. No call is made when the listing is not a favourite, so
                            // the view must start in the unfavourited state.
                            if (!list.isEmpty()) {
                                for (int i = 0; i < list.size(); i++) {
                                    // this object is already favorited
                                    if (flat.getObjectId().equals(list.get(i).getObjectId())) {
                                        view.showFavorited();
                                        break;
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<User> call, @NonNull Throwable t) {
                        Logger.getInstance().debug("FlatPresenter", "onFailure: " + t.toString());
                    }
                });
    }

    @Override
    public void addFavorite() {
        // The service takes a list of ids, so the one listing is wrapped in a single-element list.
        // The same applies to removeFavorite.
        ArrayList<String> ids = new ArrayList<>();
        ids.add(flat.getObjectId());
        ApiClient.getRetrofit().create(ApiService.class)
                .updateFavouriteFlats(userManager.getUserId(), ids)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                        if (response.code() == HttpsURLConnection.HTTP_OK) {
                            // Only a 200 posts the FlatFlag event marking the listing as
                            // favourited. Other codes are silent, while a network failure shows an
                            // error.
                            EventBus.getDefault().post(new FlatFlag(flat, true));
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                        view.showError();
                    }
                });
    }

    @Override
    public void removeFavorite() {
        ArrayList<String> ids = new ArrayList<>();
        ids.add(flat.getObjectId());
        ApiClient.getRetrofit().create(ApiService.class)
                .deleteFavouriteFlats(userManager.getUserId(), ids)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                        if (response.code() == HttpsURLConnection.HTTP_OK) {
                            EventBus.getDefault().post(new FlatFlag(flat, false));
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                        // The removal did not reach the server, so the view is put back into the
                        // favourited state.
                        view.showFavorited();
                    }
                });
    }

    @Override
    public void selectPlace(Place place) {
        view.showLoading();
        // Directions are reloaded only after the new commute location has been saved, so
        // loadDirections reads the updated user. On failure only the loading indicator is hidden.
        userManager.updateLocation(place, new UserManager.LocationCallback() {
            @Override
            public void onSuccess() {
                view.hideLoading();
                loadDirections();
            }

            @Override
            public void onFailure() {
                view.hideLoading();
            }
        });
    }

    @Override
    public void loadDirections() {
        // Starts three independent requests, for walking, transit and driving. All share the
        // origin, the user's commute coordinates, and the destination, the listing's coordinates.
        // For example, a commute point of 7.5, 98.9 gives origin=7.5,98.9. Each result goes to its
        // own view method in whatever order the responses arrive.
        User user = userManager.getUser();

        ApiClient.getRetrofit().create(ApiService.class)
                .fetchDirections("https://maps.googleapis.com/maps/api/directions/json?" +
                        "origin=" + user.getCommuteLatitude() + "," + user.getCommuteLongitude() +
                        "&destination=" + flat.getLatitude() + "," + flat.getLongitude() +
                        "&mode=walking" +
                        "&key=" + Application.getInstance().getResources().getString(R.string.google_api)
                )
                .enqueue(new Callback<DirectionsResponse>() {
                    @Override
                    public void onResponse(@NonNull Call<DirectionsResponse> call, Response<DirectionsResponse> response) {
                        // The duration is read only when the response is a 200, routes is non-null
                        // and non-empty, and the first route has at least one leg. It is the
                        // readable text of the first leg of the first route. Otherwise, and on
                        // failure, nothing is shown for this mode.
                        if (response.code() == HttpsURLConnection.HTTP_OK
                                && response.body().getRoutes() != null
                                && !response.body().getRoutes().isEmpty()
                                && !response.body().getRoutes().get(0).getLegs().isEmpty()) {
                            view.showWalkingRoute(response.body().getRoutes().get(0).getLegs().get(0).getDuration().getText());
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<DirectionsResponse> call, @NonNull Throwable t) {

                    }
                });

        ApiClient.getRetrofit().create(ApiService.class)
                .fetchDirections("https://maps.googleapis.com/maps/api/directions/json?" +
                        "origin=" + user.getCommuteLatitude() + "," + user.getCommuteLongitude() +
                        "&destination=" + flat.getLatitude() + "," + flat.getLongitude() +
                        "&mode=transit" +
                        "&key=" + Application.getInstance().getResources().getString(R.string.google_api)
                )
                .enqueue(new Callback<DirectionsResponse>() {
                    @Override
                    public void onResponse(@NonNull Call<DirectionsResponse> call, Response<DirectionsResponse> response) {
                        // The transit result uses the same guard as the walking one and fills only
                        // the transit duration.
                        if (response.code() == HttpsURLConnection.HTTP_OK
                                && response.body().getRoutes() != null
                                && !response.body().getRoutes().isEmpty()
                                && !response.body().getRoutes().get(0).getLegs().isEmpty()) {
                            view.showTransitRoute(response.body().getRoutes().get(0).getLegs().get(0).getDuration().getText());
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<DirectionsResponse> call, @NonNull Throwable t) {

                    }
                });

        ApiClient.getRetrofit().create(ApiService.class)
                .fetchDirections("https://maps.googleapis.com/maps/api/directions/json?" +
                        "origin=" + user.getCommuteLatitude() + "," + user.getCommuteLongitude() +
                        "&destination=" + flat.getLatitude() + "," + flat.getLongitude() +
                        "&mode=driving" +
                        "&key=" + Application.getInstance().getResources().getString(R.string.google_api)
                )
                .enqueue(new Callback<DirectionsResponse>() {
                    @Override
                    public void onResponse(@NonNull Call<DirectionsResponse> call, Response<DirectionsResponse> response) {
                        // The driving result uses the same guard and fills only the driving
                        // duration. A missing mode leaves the other two unaffected.
                        if (response.code() == HttpsURLConnection.HTTP_OK
                                && response.body().getRoutes() != null
                                && !response.body().getRoutes().isEmpty()
                                && !response.body().getRoutes().get(0).getLegs().isEmpty()) {
                            view.showDrivingRoute(response.body().getRoutes().get(0).getLegs().get(0).getDuration().getText());
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<DirectionsResponse> call, @NonNull Throwable t) {

                    }
                });
    }
}
