package com.lantavel.android.potentialroommates;

import com.lantavel.android.model.User;
import com.lantavel.android.util.StatusListener;

import java.util.List;

public interface RoommatesContract {
    /**
     * The view side of the list screen. hideProgress, showEmptyView and hideEmptyView come from StatusListener.
     */
    public interface RoommatesView extends StatusListener {
        /**
         * @param roommates     List of potential roommates to show
         */
        public void showRoommates(List<User> roommates);
    }
}
