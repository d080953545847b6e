/*
 * Callbacks a presenter uses to push enquiries, one updated enquiry, a count and loading state
 * onto a screen.
 */
package com.lantavel.android.enquiries;

import com.lantavel.android.model.Enquiry;

import java.util.List;

public interface EnquiriesContract {

    interface EnquiriesView {

        void showEnquiries(List<Enquiry> enquiries);

        void updateEnquiry(Enquiry enquiry);

        void showCount(int count);

        void showLoading();

        void hideLoading();
    }
}
