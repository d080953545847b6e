package com.lantavel.android.favourites;

import android.os.Handler;

import com.lantavel.android.api.ApiClient;
import com.lantavel.android.api.ApiService;
import com.lantavel.android.model.Listing;
import com.lantavel.android.model.User;
import com.lantavel.android.util.AppHelper;
import com.lantavel.android.util.UserManager;

import java.net.HttpURLConnection;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fetches the current user together with their favourite flats and routes the result to the view.
 */
public class FavouritesPresenter {

    private UserManager session;
    private Handler handler;
    private FavouritesContract.FavouritesView view;
    private AppHelper helper;

    public FavouritesPresenter(FavouritesContract.FavouritesView view) {
        this.view = view;
        // The no-argument Handler binds to the creating thread's looper; built from the fragment's
        // onCreate, so loadTask runs on the main thread.
        this.handler = new Handler();
        this.session = new UserManager();
        this.helper = new AppHelper();
    }

    /**
     * Posts instead of running inline, so each call queues its own load on the next looper pass;
     * a load or wait still queued from an earlier call is dropped.
     */
    public void start() {
        handler.removeCallbacks(loadTask);
        handler.post(loadTask);
    }

    public void stop() {
        handler.removeCallbacks(loadTask);
    }

    // Waits until the session has a user email, then loads that user's favourite flats
    private Runnable loadTask = new Runnable() {
        @Override
        public void run() {
            if (!session.getUserId().isEmpty()) {
                String email = session.getUserId();
                ApiService service = ApiClient.getRetrofit().create(ApiService.class);

                Call<User> userCall = service.fetchUserWithFavouriteFlats(email);

                userCall.enqueue(new Callback<User>() {
                    @Override
                    public void onResponse(Call<User> call, Response<User> response) {
                        // Only a 200 updates the list; any other code just reaches hideProgress
                        // below.
                        if (response.code() == HttpURLConnection.HTTP_OK) {
                            List<Listing> favouriteListings = response.body().getFavouriteFlats();
                            if (!favouriteListings.isEmpty()) {
                                view.hideEmptyView();
                            } else {
                                view.showEmptyView();
                            }
                            // Called even for an empty list so rows from an earlier load are
                            // cleared.
                            view.showFavourites(favouriteListings);
                        }
                        view.hideProgress();
                    }

                    @Override
                    public void onFailure(Call<User> call, Throwable t) {
                        view.hideProgress();
                    }
                });
            } else {
                // Re-posts itself; polling repeats every 500 ms, with no cap, for as long as the
                // email stays empty and stop is not called.
                handler.postDelayed(this, 500);
            }
        }
    };

}
