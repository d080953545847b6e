/*
 * Callbacks a presenter uses to push listings, a count and loading state onto a screen.
 */
package com.lantavel.android.approvehome;

import com.lantavel.android.model.Listing;

import java.util.List;

public interface ApproveHomeContract {

    interface ApproveHomeView {

        void showFlats(List<Listing> flats);

        void showCount(int count);

        void showLoading();

        void hideLoading();
    }
}
