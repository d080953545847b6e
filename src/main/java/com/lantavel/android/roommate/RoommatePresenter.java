/*
 * Backs the roommate screen with three actions: fetching pages of roommate profiles, saving a
 * swiped user as a potential roommate, and building a WhatsApp chat link. loadRoommates puts the
 * session user's phone number into a where-clause query so that user is left out, and it advances
 * pageIndex on each call. Its results go to the view's showRoommates and hideLoading. openWhatsApp
 * hands its link to the view's openLink rather than opening it itself.
 */
package com.lantavel.android.roommate;

import android.net.Uri;
import android.support.annotation.NonNull;

import com.lantavel.android.api.ApiClient;
import com.lantavel.android.api.ApiService;
import com.lantavel.android.model.User;
import com.lantavel.android.util.Logger;
import com.lantavel.android.util.SearchQueryBuilder;
import com.lantavel.android.util.UserManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RoommatePresenter {

    /**
     * The next page to request; it is read and then incremented while the query is built, before
     * any response, so successive calls ask for 0, 1, 2 whatever each outcome.
     */
    private int pageIndex = 0;
    private RoommateContract.RoommateView view;
    private UserManager session;

    public RoommatePresenter(RoommateContract.RoommateView view) {
        this.view = view;
        session = new UserManager();
    }

    public void addPotentialRoommate(@NonNull User user) {
        // The endpoint takes a list of ids under the session user's id; here the list holds a
        // single id.
        List<String> ids = new ArrayList();
        ids.add(user.getObjectId());
        ApiClient.getRetrofit().create(ApiService.class)
                .addPotentialRoommates(session.getUserId(), ids).enqueue(new Callback<ResponseBody>() {
            // Both outcomes are ignored; the swipe flow does not wait on this call.
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

            }
        });
    }

    public void openWhatsApp(User user) {
        String phone = user.getPhoneNumber();
        String prefixText = "Hi! I found your profile on #LantaVelApp. Are you still looking for a roommate?";
        // Uri.encode turns spaces into %20 and the hashtag's # into %23, which would otherwise
        // start a URL fragment and cut the text short; the phone number goes into the link
        // unencoded.
        String encodedText = Uri.encode(prefixText);
        String url = "https://wa.me/" + phone + "?text=" + encodedText;
        Logger.getInstance().debug("FindRoommatePresenter", "Prefix text: " + prefixText);
        Logger.getInstance().debug("FindRoommatePresenter", "Prefix text encoded: " + encodedText);
        Logger.getInstance().debug("FindRoommatePresenter", "Full URL: " + url);
        view.openLink(url);
    }

    public void loadRoommates() {
        try {
            // Single quotes are doubled first, then the value is form-encoded, so a leading +
            // becomes %2B rather than being read as a space.
            String encodedPhoneNumber = URLEncoder.encode(quoteLiteral(session.getPhoneNumber()), "utf-8");
            ApiClient.getRetrofit().create(ApiService.class)
                    .getUsers("data/users?where=roommate_profile=true AND phone_number != '" + encodedPhoneNumber + "'" + SearchQueryBuilder.buildPagingParams(pageIndex++))
                    .enqueue(new Callback<List<User>>() {
                        @Override
                        public void onResponse(Call<List<User>> call, Response<List<User>> response) {
                            view.hideLoading();
                            // A null or empty body adds nothing and requests no further page,
                            // which ends the chain addItems can start.
                            if (response.body() != null && !response.body().isEmpty()) {
                                view.showRoommates(response.body());
                            }
                        }

                        @Override
                        public void onFailure(Call<List<User>> call, Throwable t) {
                            view.hideLoading();
                            Logger.getInstance().debug("FindRoommatePresenter", "onFailure: " + t);
                        }
                    });
        } catch (UnsupportedEncodingException e) {
            // encode declares a checked exception, but UTF-8 is supported on every Java platform,
            // so this path is not expected to run.
            e.printStackTrace();
        }
    }

    /**
     * Doubles each single quote so the value stays one quoted literal: a'b becomes a''b; null
     * passes through as null.
     */
    private static String quoteLiteral(String value) {
        return value == null ? null : value.replace("'", "''");
    }
}
