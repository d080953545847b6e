/*
 * Declares the callbacks a presenter uses to drive the add-or-edit property screen: date labels,
 * location text and progress, loading, save and upload results, errors, the listing limit and
 * enabling submit.
 */
package com.lantavel.android.addoreditproperty;

public interface AddOrEditPropertyContract {

    interface AddOrEditPropertyView {
        void showChosenDate(long dateInMillis);

        void setLocationText(String location);

        void onPropertyUploaded(boolean success);

        void selectImmediate();

        void showAvailableDate(long dateInMillis);

        void onPropertySaved(String flatId);

        void hideLocationProgress();

        void showLoading();

        void onError();

        void onListingLimitReached();

        void enableSubmit();
    }
}
