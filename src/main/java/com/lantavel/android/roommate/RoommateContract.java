package com.lantavel.android.roommate;

import com.lantavel.android.model.User;

import java.util.List;

public interface RoommateContract {
    /**
     * Callbacks used by RoommatePresenter; showMessage receives a URL to open, not text to
     * display.
     */
    interface RoommateView {
        void showRoommates(List<User> users);

        void showMessage(String message);

        void hideLoading();
    }
}
