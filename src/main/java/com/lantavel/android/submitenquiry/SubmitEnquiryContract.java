/*
 * Callbacks through which EnquiryPresenter reports profile data and submission progress to the
 * screen.
 */
package com.lantavel.android.submitenquiry;

import com.lantavel.android.model.User;

public interface SubmitEnquiryContract {

    interface SubmitEnquiryView {
        void onProfileLoaded(User user);

        void onSubmitStarted();

        void onSubmitSucceeded();

        void onSubmitFailed();
    }

}
