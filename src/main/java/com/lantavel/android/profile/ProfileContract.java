package com.lantavel.android.profile;

import com.google.android.libraries.places.api.model.Place;
import com.lantavel.android.model.User;

/**
 * The contract between ProfilePresenter and the profile screen.
 */
public interface ProfileContract {

    interface ProfilePresenter {
        void refreshProfile();
        User getUser();
        void onPlaceSelected(Place place);
        void selectLanguage(int language);
        String getProfileImageUrl();
        void onRoommateToggled(boolean isChecked);
        void submitFeedback(String feedback);
        void logout();
    }

    interface ProfileView {
        void showPostLimit(int remaining);
        void showProgress();
        void onSaveFinished(boolean success);
        void showUser(User user);
        void showRestartDialog(int language);
        void showEditProfileDialog();
        void showFeedbackResult(boolean success);
        void navigateToMain();
    }
}
