/*
 * Validates and saves the edited profile for the current user through a chain of asynchronous
 * Retrofit calls. The activity fills a separate User object field by field through the setters,
 * while loadProfile and getProfile read the stored user from UserManager. submit checks the fields
 * and, when all are present, turns loading on and starts uploadImage. With a newly picked image
 * the chain runs upload, photo record, user link, then updateProfile; without one it goes straight
 * to updateProfile. Each failing step and the final save turn loading off and report through
 * onUpdateFinished.
 */
package com.lantavel.android.editprofile;

import android.net.Uri;
import android.text.TextUtils;

import com.lantavel.android.Application;
import com.lantavel.android.R;
import com.lantavel.android.api.ApiClient;
import com.lantavel.android.api.ApiService;
import com.lantavel.android.model.Photo;
import com.lantavel.android.model.UploadResponse;
import com.lantavel.android.model.User;
import com.lantavel.android.model.holder.UserPosition;
import com.lantavel.android.util.Logger;
import com.lantavel.android.util.UserManager;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import id.zelory.compressor.Compressor;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EditProfilePresenter {

    /**
     * Starts empty and collects only the values passed to the setters and onImageSelected; this is
     * the object sent by updateProfile, not the stored user.
     */
    private User profile = new User();
    private UserManager profileRepository;
    private EditProfileContract.EditProfileView view;

    public EditProfilePresenter(EditProfileContract.EditProfileView view) {
        this.view = view;
        profileRepository = new UserManager();
    }

    public void loadProfile() {
        view.showProfile(profileRepository.getUser());
    }

    public User getProfile() {
        return profileRepository.getUser();
    }

    public void submit() {
        StringBuilder errors = new StringBuilder();
        // An image counts as present if one was picked on this screen or the stored user already
        // has an image name, so a user with an existing picture need not pick again.
        if (profile.getProfileImage() == null &&
                TextUtils.isEmpty(profileRepository.getProfileImageName())) {
            errors.append(Application.getContext().getString(R.string.please_upload_profile_picture)).append('\n');
        }

        if (TextUtils.isEmpty(profile.getPreferredLocation())) {
            errors.append(Application.getContext().getString(R.string.enter_preferred_location_in_hk)).append('\n');
        }

        // setBudget stores 0 for text that is not a number, so both null and 0 mean no usable
        // budget.
        if (profile.getBudget() == null || profile.getBudget() == 0) {
            errors.append(Application.getContext().getString(R.string.enter_your_budget)).append('\n');
        }

        if (TextUtils.isEmpty(profile.getDescription())) {
            errors.append(Application.getContext().getString(R.string.enter_description)).append('\n');
        }

        // Each failed check adds its message plus a newline, so an empty string means every check
        // passed; a missing location and description, for example, give two lines.
        String errorMessage = errors.toString();
        if (errorMessage.isEmpty()) {
            view.setLoading(true);
            // Loading stays on through the whole upload chain; whichever step ends it turns
            // loading off.
            uploadImage(profileRepository.getUserId());
        } else {
            view.showError(errorMessage);
        }

    }

    public void setLocation(String location) {
        profile.setPreferredLocation(location);
    }

    public void setBudget(String budget) {
        // Integer.valueOf turns "1500" into 1500; an empty box, letters or a value beyond the int
        // range throws NumberFormatException and becomes 0, which submit then rejects.
        try {
            profile.setBudget(Integer.valueOf(budget));
        } catch (NumberFormatException e) {
            profile.setBudget(0);
        }
    }

    public void setDescription(String description) {
        profile.setDescription(description);
    }

    /**
     * The picked image is kept only in the local profile until submit uploads it; the view is
     * given the same Uri at once as a preview.
     */
    public void onImageSelected(Uri imageUri) {
        profile.setProfileImage(new Photo(imageUri));
        view.showProfileImage(profile.getProfileImage().getUri());
    }

    // Uploads the picked image (if any) and attaches it to the profile before saving the profile itself.
    private void uploadImage(final String objectId) {
        final int[] counter = {0};

        final Photo photo = profile.getProfileImage();
        if (photo != null) {
            File profileImage = new File(photo.getUri().getPath());
            // If compression throws, the stack trace is printed and the uncompressed file is
            // uploaded instead.
            try {
                Compressor imageCompressor = new Compressor(Application.getContext());
                profileImage = imageCompressor.compressToFile(profileImage);
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The upload name is the file name prefixed with "0-", so a file named a.jpg is sent
            // as "0-a.jpg"; the same name is passed as the call argument and as the form part's
            // file name.
            String profileImageName = "0-" + profileImage.getName();
            MultipartBody.Part formData = MultipartBody.Part.createFormData(
                    "upload",
                    profileImageName,
                    RequestBody.create(MediaType.parse("image/*"), profileImage));
            // The steps run in a chain. First the file is uploaded, then its URL is registered as
            // a photo record, then that record is linked to the user, and finally the profile
            // fields are saved. Each step starts only after the previous one returned 200. Any
            // other result hides the loading indicator and ends with onUpdateFinished(false).
            ApiClient.getRetrofit().create(ApiService.class).uploadUserImage(objectId, profileImageName, formData).enqueue(new Callback<UploadResponse>() {
                @Override
                public void onResponse(Call<UploadResponse> call, Response<UploadResponse> response) {
                    if (response.code() == HttpURLConnection.HTTP_OK) {
                        UploadResponse uploadResponse = response.body();
                        Logger.getInstance().debug("EditProfilePresenter", "onResponse: " + uploadResponse);

                        // The file URL from the upload response becomes a new Photo record, whose
                        // server objectId is then linked to the user.
                        ApiClient.getRetrofit().create(ApiService.class).createFlatImage(new Photo(response.body().getFileUrl())).enqueue(new Callback<Photo>() {
                            @Override
                            public void onResponse(Call<Photo> call, Response<Photo> response) {
                                if (response.code() == HttpURLConnection.HTTP_OK) {
                                    Logger.getInstance().debug("EditProfilePresenter", "onResponse: " + response.body().getObjectId());
                                    Logger.getInstance().debug("EditProfilePresenter", "onResponse: " + counter[0]);
                                    updateProfileImage(objectId, response.body().getObjectId());
                                } else {
                                    view.setLoading(false);
                                    view.onUpdateFinished(false);
                                }
                            }

                            @Override
                            public void onFailure(Call<Photo> call, Throwable t) {
                                view.setLoading(false);
                                view.onUpdateFinished(false);
                            }
                        });

                    } else {
                        view.setLoading(false);
                        view.onUpdateFinished(false);
                    }
                }

                @Override
                public void onFailure(Call<UploadResponse> call, Throwable t) {
                    Logger.getInstance().debug("EditProfilePresenter", "onFailure: " + t);
                    view.setLoading(false);
                    view.onUpdateFinished(false);
                }
            });

        } else {
            // With no newly picked image the upload steps are skipped and only the profile fields
            // are saved.
            updateProfile();
        }

    }

    private void updateProfileImage(String objectId, String mediaId) {

        // The link call takes a list of media ids; here it holds just the one new photo id.
        List<String> mediaIdList = new ArrayList<>();
        mediaIdList.add(mediaId);
        ApiClient.getRetrofit().create(ApiService.class).addProfileImageRelationshipToUser(objectId, mediaIdList).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.code() == HttpURLConnection.HTTP_OK) {
                    updateProfile();
                } else {
                    view.setLoading(false);
                    view.onUpdateFinished(false);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Logger.getInstance().debug("EditProfilePresenter", "onFailure: ");
                view.setLoading(false);
                view.onUpdateFinished(false);
            }
        });
    }

    private void updateProfile() {
        ApiClient.getRetrofit().create(ApiService.class).updateUser(profileRepository.getUserId(), profile).enqueue(new Callback<User>() {
            @Override
            public void onResponse(Call<User> call, Response<User> response) {
                // Loading is turned off first, for both success and error responses.
                view.setLoading(false);
                if (response.code() == HttpURLConnection.HTTP_OK) {
                    User responseUser = response.body();
                    // The returned user is posted with position 0 on the default EventBus, then
                    // persisted before onUpdateFinished so that the activity's getProfile call
                    // already reads the saved user.
                    EventBus.getDefault().post(new UserPosition(responseUser, 0));
                    profileRepository.persistUser(responseUser);
                    view.onUpdateFinished(true);
                } else {
                    view.onUpdateFinished(false);
                }
            }

            @Override
            public void onFailure(Call<User> call, Throwable t) {
                view.setLoading(false);
                view.onUpdateFinished(false);
            }
        });
    }


}
