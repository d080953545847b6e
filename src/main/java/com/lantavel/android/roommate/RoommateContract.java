/*
 * Defines what a roommate screen must offer its presenter: showing users, opening a link and
 * hiding loading.
 */
package com.lantavel.android.roommate;

import com.lantavel.android.model.User;

import java.util.List;

public interface RoommateContract {
    /**
     * Callbacks used by RoommatePresenter.
     */
    interface RoommateView {
        void showRoommates(List<User> users);

        void openLink(String url);

        void hideLoading();
    }
}
