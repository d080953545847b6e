/*
 * Loads the signed-in user's potential roommates from the API and hands them to the list screen.
 * loadRoommates fetches the user record for the session's id, shows or hides the empty holder
 * depending on whether the list is empty, passes the list to showRoommates, then hides the
 * progress bar. The activity calls it when it starts and again after each removal event, so each
 * successful reply replaces the shown rows.
 */
package com.lantavel.android.potentialroommates;

import com.lantavel.android.api.ApiClient;
import com.lantavel.android.api.ApiService;
import com.lantavel.android.model.User;
import com.lantavel.android.util.UserManager;

import java.net.HttpURLConnection;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RoommatesPresenter {

    /*****
     * Data members
     *****/
    // Collaborators
    private UserManager             sessionManager;
    private RoommatesContract.RoommatesView    view;

    /*****
     * Constructors
     *****/
    public RoommatesPresenter(RoommatesContract.RoommatesView view) {
        this.view           = view;
        this.sessionManager = new UserManager();
    }

    /*****
     * Modifiers
     *****/
    public void loadRoommates() {
        ApiService service = ApiClient.getRetrofit().create(ApiService.class);
        service.fetchUserWithPotentialRoommates(sessionManager.getUserId())
               .enqueue(new Callback<User>() {
                   @Override
                   public void onResponse(Call<User> call, Response<User> response) {
                       if(response.code() == HttpURLConnection.HTTP_OK) {
                           User user = response.body();
                           List<User> potentialRoommates = user.getPotentialRoommates();
                           if(!potentialRoommates.isEmpty()) {
                               RoommatesPresenter.this.view.hideEmptyView();
                           } else {
                               RoommatesPresenter.this.view.showEmptyView();
                           }
                           // Called for an empty list too, so rows left from an earlier load are
                           // cleared.
                           RoommatesPresenter.this.view.showRoommates(potentialRoommates);
                       }
                       // Runs for any HTTP status, so a non-OK reply hides the progress bar but
                       // leaves the list and empty holder unchanged.
                       RoommatesPresenter.this.view.hideProgress();
                   }

                   @Override
                   public void onFailure(Call<User> call, Throwable t) {

                   }
               });
    }
}
