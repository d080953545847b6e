/*
 * Lists the callbacks the presenter uses to drive the edit screen: data, errors, loading state,
 * picked image, result.
 */
package com.lantavel.android.editprofile;

import android.net.Uri;

import com.lantavel.android.model.User;

public interface EditProfileContract {

    interface EditProfileView {

        void showProfile(User profile);

        void showError(String errors);

        void setLoading(boolean loading);

        void showProfileImage(Uri imageUri);

        void onUpdateFinished(boolean success);

    }
}
