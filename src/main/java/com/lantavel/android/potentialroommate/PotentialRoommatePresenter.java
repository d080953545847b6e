package com.lantavel.android.potentialroommate;

import android.net.Uri;

import com.lantavel.android.api.ApiClient;
import com.lantavel.android.api.ApiService;
import com.lantavel.android.model.User;
import com.lantavel.android.model.holder.UserHolder;
import com.lantavel.android.util.Logger;
import com.lantavel.android.util.UserManager;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Holds the shown roommate and the removal flag. It runs the delete call, builds the contact link
 * and reports through the view callback.
 */
public class PotentialRoommatePresenter {

    /*****
     * Data members
     *****/
    // Data Models
    private User        roommate;
    private boolean     canRemove;

    // Collaborators
    private PotentialRoommateView.Callback view;
    private UserManager sessionManager;

    /*****
     * Constructors
     *****/
    public PotentialRoommatePresenter(PotentialRoommateView.Callback view) {
        this.view           = view;
        this.sessionManager = new UserManager();
    }

    /*****
     * Accessors
     *****/
    /**
     * @param roommate  Potential roommate this activity represents
     */
    public void setRoommate(User roommate) {
        this.roommate = roommate;
    }

    /**
     * @return Potential roommate this activity represents
     */
    public User getRoommate() {
        return roommate;
    }

    /**
     * @param canRemove     Whether user can remove potential roommate
     */
    public void setCanRemove(boolean canRemove) {
        this.canRemove = canRemove;
    }

    /**
     * @return Whether user can remove potential roommate
     */
    public boolean getCanRemove() {
        return canRemove;
    }

    /*****
     * Modifiers
     *****/
    /**
     * Modifies server state: API --> server on remove potential roommate
     */
    public void removeRoommate() {
        // Loading is shown before the call is enqueued. onResponse and onFailure both hide it, so
        // every completed call clears it.
        this.view.setLoading(true);
        // The API takes a list of ids. A one-element list removes just this roommate, which needs
        // setRoommate to have run.
        List<String> ids = new ArrayList<>();
        ids.add(this.roommate.getObjectId());

        ApiService service = ApiClient.getRetrofit().create(ApiService.class);
        // The current user is identified by the email stored in the session.
        service.deletePotentialRoommates(sessionManager.getUserId(), ids)
               .enqueue(new Callback<ResponseBody>() {
                   @Override
                   public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                       PotentialRoommatePresenter.this.view.setLoading(false);
                       // Only exactly 200 counts as success. Any other code, including other 2xx
                       // codes, reports failure.
                       if(response.code() == HttpURLConnection.HTTP_OK) {
                           UserHolder holder = new UserHolder(PotentialRoommatePresenter.this.roommate);
                           // Posted before onRemoveResult, which finishes the activity, so
                           // subscribers such as PotentialRoommatesActivity reload their list.
                           EventBus.getDefault().post(holder);
                           PotentialRoommatePresenter.this.view.onRemoveResult(true);
                       } else {
                           PotentialRoommatePresenter.this.view.onRemoveResult(false);
                       }
                   }

                   @Override
                   public void onFailure(Call<ResponseBody> call, Throwable t) {
                       PotentialRoommatePresenter.this.view.setLoading(false);
                       PotentialRoommatePresenter.this.view.onRemoveResult(false);
                   }
               });
    }

    public void contactRoommate() {
        // The phone number goes into the path as is. Only the message text is encoded.
        String phone = roommate.getPhoneNumber();
        String prefixText = "Hi! I found your profile on #LantaVelApp. Are you still looking for a roommate?";
        // Uri.encode keeps '!' but turns spaces into %20, '?' into %3F and '#' into %23, e.g.
        // "#LantaVelApp" becomes "%23LantaVelApp". Left raw, the '#' would start a fragment and cut
        // the text off.
        String encodedText = Uri.encode(prefixText);
        String url = "https://wa.me/" + phone + "?text=" + encodedText;

        // Debug output
        Logger.getInstance().debug("PotentialRoommatePresen", "Prefix text: " + prefixText);
        Logger.getInstance().debug("PotentialRoommatePresen", "Prefix text encoded: " + encodedText);
        Logger.getInstance().debug("PotentialRoommatePresen", "Full URL: " + url);

        // The link reaches navigator.openUrl through the view's openLink.
        view.openLink(url);
    }

}
