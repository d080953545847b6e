/*
 * Defines the two-way contract between a single-listing screen and its presenter. The view
 * forwards user actions through Presenter, and the presenter reports back through FlatView with
 * loading state, results, route durations and permission flags. Most Presenter actions work on the
 * listing given to setFlat.
 */
package com.lantavel.android.flat;

import com.google.android.libraries.places.api.model.Place;
import com.lantavel.android.model.ContactRequest;
import com.lantavel.android.model.Listing;

public interface FlatContract {

    interface FlatView {

        void showLoading();

        void hideLoading();

        void showFlat(Listing flat);

        void showFavorited();

        void showError();

        void showNotFound();

        /**
         * The reason and otherReason given to removeFlat come back here unchanged, so the view can
         * still use them once the asynchronous delete has finished.
         */
        void showRemoveResult(boolean success, String reason, String otherReason);

        void showApproveResult(boolean success);

        void showUnapproveResult(boolean success);

        void showChatUrl(String url);

        void showReportResult(boolean success);

        void showWalkingRoute(String duration);

        void showTransitRoute(String duration);

        void showDrivingRoute(String duration);

        void setOwner(boolean asOwner);

        /**
         * Both setCanUnapprove and setCanApprove receive the listing's current approved flag, not
         * a value already negated for each button.
         */
        void setCanUnapprove(boolean approved);

        void setCanApprove(boolean approved);

        void setEditable(boolean editable);

        void showAdminActions();
    }

    interface Presenter {

        void setFlat(Listing flat);

        Listing getFlat();

        void handleIntentId(String intentId);

        void loadFlatById(String id);

        void removeFlat(String reason, String otherReason);

        void approveFlat();

        void unapproveFlat();

        void checkOwnership();

        void checkFavorite();

        void addFavorite();

        void removeFavorite();

        void openMessenger();

        void openWhatsapp();

        /**
         * With showResult false the report is sent silently, and showReportResult is never called
         * in any outcome.
         */
        void reportFlat(ContactRequest request, boolean showResult);

        void selectPlace(Place place);

        void loadDirections();
    }
}
