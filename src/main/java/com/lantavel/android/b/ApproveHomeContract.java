package com.lantavel.android.b;

import com.lantavel.android.g.Listing;

import java.util.List;

public interface ApproveHomeContract {

    /**
     * Screen operations the presenter drives for flats awaiting approval.
     */
    interface ApproveHomeView {

        void showFlats(List<Listing> flats);

        void showCount(int count);

        void showLoading();

        void hideLoading();
    }
}
