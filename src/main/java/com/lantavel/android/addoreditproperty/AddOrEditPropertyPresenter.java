/*
 * Holds one listing being created or edited, fills its fields from the view's input, and runs the
 * server calls that save it. saveProperty creates the listing, then starts two flows at once from
 * the returned id: linking it to the current user, and uploading each photo (compress, upload,
 * record a photo object, link it to the listing). The reply to the link call flagged last
 * subscribes to notifications, bumps the user's daily post count, posts a refresh event and
 * reports success. Most failures or non-200 replies call revertFlat, which deletes the listing and
 * its images. updateProperty instead sends the whole listing in a single call.
 */
package com.lantavel.android.addoreditproperty;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.net.Uri;
import android.widget.DatePicker;

import com.google.android.gms.location.LocationResult;
import com.lantavel.android.Application;
import com.lantavel.android.R;
import com.lantavel.android.api.ApiClient;
import com.lantavel.android.api.ApiService;
import com.lantavel.android.model.Listing;
import com.lantavel.android.model.Photo;
import com.lantavel.android.model.UploadResponse;
import com.lantavel.android.model.User;
import com.lantavel.android.model.holder.EmptyModel;
import com.lantavel.android.model.holder.FlatPosition;
import com.lantavel.android.util.Logger;
import com.lantavel.android.util.PushNotificationManager;
import com.lantavel.android.util.SearchQueryBuilder;
import com.lantavel.android.util.UserManager;
import id.zelory.compressor.Compressor;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddOrEditPropertyPresenter {
    /**
     * The listing that every setter writes into and that the save and update calls send; it starts
     * as an empty Listing and setProperty replaces it when an existing listing is edited.
     */
    private Listing property;
    private AddOrEditPropertyContract.AddOrEditPropertyView view;
    /**
     * Supplies the phone number, user id and cached count of today's posts, and fetches the user
     * for checkFlatCount.
     */
    private UserManager sessionStore;

    public AddOrEditPropertyPresenter(AddOrEditPropertyContract.AddOrEditPropertyView view) {
        this.view = view;
        this.property = new Listing();
        this.sessionStore = new UserManager();
    }

    public void setProperty(Listing property) {
        this.property = property;
    }

    public Listing getProperty() {
        return property;
    }

    /**
     * Only a 200 reply is acted on; the first user in the returned list gives today's post count,
     * which is cached and compared with 3, e.g. 2 enables submit while 3 reports the limit.
     */
    public void checkFlatCount() {
        sessionStore.requestUsersByPhone(new Callback<List<User>>() {
            @Override
            public void onResponse(Call<List<User>> call, Response<List<User>> response) {
                if (response.code() == HttpURLConnection.HTTP_OK) {
                    int todayCreatedPosts = response.body().get(0).getTodayCreatedPosts();
                    // Cached here so incrementTodayCreatedPosts later counts up from this value.
                    sessionStore.setTodayCreatedPosts(todayCreatedPosts);
                    if (todayCreatedPosts >= 3) {
                        view.onListingLimitReached();
                    } else {
                        view.enableSubmit();
                    }
                }
            }

            @Override
            public void onFailure(Call<List<User>> call, Throwable t) {

            }
        });
    }

    public void onLocationResult(Context context, LocationResult locationResult) {
        // Progress is hidden before the size check, so it also goes away when no location came
        // back.
        view.hideLocationProgress();
        List<Location> locationList = locationResult.getLocations();
        if (locationList.size() > 0) {
            //The last location in the list is the newest
            Location location = locationList.get(locationList.size() - 1);
            // The coordinates are turned into an address string, and applyLocation stores both on
            // the listing.
            String address = SearchQueryBuilder.getAddressFromLocation(context, location.getLatitude(), location.getLongitude());
            applyLocation(location, address);
        }
    }

    public void setTitle(String title) {
        property.setTitle(title);
    }

    /**
     * The dialog opens on the stored availability date, or on today when none is stored.
     */
    public void showDatePicker() {
        final Calendar calendar = Calendar.getInstance();
        Long availability = property.getAvailability();
        // Zero counts as no date, the same rule hasDate uses.
        if (availability != null && availability != 0) {
            calendar.setTimeInMillis(availability);
        }

        // The view is cast to AddOrEditPropertyActivity for the dialog's context, so this needs a
        // view of that class.
        DatePickerDialog datePickerDialog = new DatePickerDialog((AddOrEditPropertyActivity) view, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year,
                                  int monthOfYear, int dayOfMonth) {
                // Only year, month and day change, so the time of day from when the picker opened
                // is kept; monthOfYear is 0-based as DatePicker gives it.
                calendar.set(year, monthOfYear, dayOfMonth);
                property.setAvailability(calendar.getTimeInMillis());
                view.showChosenDate(property.getAvailability());
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

        datePickerDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Cancelling the dialog makes the view fall back to immediate availability.
                view.selectImmediate();
            }
        });
        datePickerDialog.show();
    }



    public void setDateToNow() {
        Calendar calendar = Calendar.getInstance();
        // Storing the current time gives a non-zero value, so hasDate returns true afterwards.
        property.setAvailability(calendar.getTimeInMillis());
        view.showAvailableDate(property.getAvailability());
    }

    public void increaseFlatmateCount() {
    }

    public void decreaseFlatmateCount() {
    }

    /**
     * Copies the coordinates and address onto the listing, then shows the place name read back
     * from it.
     */
    public void applyLocation(Location location, String address) {
        property.setLatitude(location.getLatitude());
        property.setLongitude(location.getLongitude());

        property.setPlaceName(address);
        view.setLocationText(property.getPlaceName());
    }

    public void setPrice(int price) {
        property.setPrice(price);
    }

    public void setPropertyType(int propertyType) {
        property.setPropertyType(propertyType);
    }

    public void setFurnishing(int furnishing) {
        property.setFurnishing(furnishing);
    }

    public void setNoAgencyFee(boolean noAgencyFee) {
        property.setNoAgencyFee(noAgencyFee);
    }

    public void setPetFriendly(boolean petFriendly) {
        property.setPetFriendly(petFriendly);

    }

    public void setDescription(String description){
        property.setDescription(description);
    }

    public void setFacebookUserUrl(String facebookUserUrl) {
        property.setFacebookUserUrl(facebookUserUrl);
    }

    public void setOwnerPhoneNumber(String ownerPhoneNumber) {
        property.setOwnerPhoneNumber(ownerPhoneNumber);
    }

    /**
     * True only when a non-null, non-zero availability is stored.
     */
    public boolean hasDate() {
        return property.getAvailability() != null && property.getAvailability() != 0;
    }

    /**
     * The owner phone is overwritten with the session's phone before sending, so a value set
     * through setOwnerPhoneNumber is replaced here. A non-200 reply or a failure only reports an
     * error, since no listing id exists yet to roll back.
     */
    public void saveProperty(){
            view.showLoading();
            property.setOwnerPhoneNumber(sessionStore.getPhoneNumber());
            ApiClient.getRetrofit().create(ApiService.class).createFlat(property)
                    .enqueue(new Callback<Listing>() {
                        @Override
                        public void onResponse(Call<Listing> call, Response<Listing> response) {
                            if (response.code() == HttpURLConnection.HTTP_OK) {
                                // Both calls are enqueued back to back, so their replies can
                                // arrive in either order, and an error in either path deletes the
                                // listing.
                                uploadImages(response.body().getObjectId());
                                linkFlatToUser(response.body().getObjectId());
                            } else {
                                view.onError();
                            }
                        }

                        @Override
                        public void onFailure(Call<Listing> call, Throwable t) {
                            Logger.getInstance().debug("AddOrEditPropertyPresenter", "onFailure: " + t);
                            view.onError();
                        }
                    });
    }

    /**
     * The local count is taken before the session increment and then raised by one, so the server
     * gets the same number the session ends with: a cached 2 becomes 3 in both. The reply is
     * ignored.
     */
    private void incrementTodayCreatedPosts() {
        int todayCreatedPosts = sessionStore.getTodayCreatedPosts();
        todayCreatedPosts++;
        sessionStore.incrementTodayCreatedPosts();
        ApiClient.getRetrofit().create(ApiService.class)
                .updateUser(sessionStore.getUserId(), new User(todayCreatedPosts))
                .enqueue(new Callback<User>() {
                    @Override
                    public void onResponse(Call<User> call, Response<User> response) {

                    }

                    @Override
                    public void onFailure(Call<User> call, Throwable t) {

                    }
                });
    }

    private void linkFlatToUser(final String flatId) {
        // The relationship call takes a list of ids, so the single listing id is wrapped in one.
        final List<String> flatIdList = new ArrayList<>();
        flatIdList.add(flatId);
        // Links the new flat to the current user. Only a failure or an error status is acted on:
        // it rolls back the flat and reports an error.
        ApiClient.getRetrofit().create(ApiService.class).addFlatRelationshipToUser(sessionStore.getUserId(),flatIdList)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (response.code() != HttpURLConnection.HTTP_OK) {
                            revertFlat(flatId);
                            view.onError();
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        revertFlat(flatId);
                        view.onError();
                    }
                });
    }

    /**
     * Every photo's upload is enqueued inside the loop, so all uploads run at the same time and
     * their replies may come back in any order.
     */
    private void uploadImages(final String flatId) {

        // A one-element array gives the anonymous callbacks a shared counter they can change. It
        // counts finished photo-record calls, including non-200 ones, which roll back the flat.
        // The call that brings it to images.size() marks its link as the last.
        final int[] count = new int[1];
        count[0] = 0;
        final List<Photo> images = property.getImages();
        for (int i = 0, fileNameCount = 0; i < images.size(); i++) {
            Photo image = images.get(i);
            // The Uri's path is used as a file path, so each Photo's Uri has to point at a local
            // file.
            File actualImageFile = new File(image.getUri().getPath());

            // If compression throws, the stack trace is printed and the uncompressed file is sent
            // instead.
            try {
                Context context = Application.getContext();
                actualImageFile = new Compressor(context)
                        .compressToFile(actualImageFile);

            } catch (IOException e) {
                e.printStackTrace();
            }
            // fileNameCount rises with i, so the index prefix keeps names distinct when two files
            // share a name: two "img.jpg" become "0-img.jpg" and "1-img.jpg".
            final String finalName = fileNameCount++ + "-" + actualImageFile.getName();
            final MultipartBody.Part body =
                    MultipartBody.Part.createFormData("upload", finalName, RequestBody.create(MediaType.parse("image/*"), actualImageFile));

            ApiClient.getRetrofit().create(ApiService.class)
                    .uploadImage(flatId, finalName, body)
                    .enqueue(new Callback<UploadResponse>() {
                        @Override
                        public void onResponse(Call<UploadResponse> call, Response<UploadResponse> response) {
                            if (response.code() == HttpURLConnection.HTTP_OK) {
                                UploadResponse uploadResponse = response.body();
                                Logger.getInstance().debug("AddOrEditPropertyPresenter", "onResponse: " + uploadResponse);
                                ApiClient.getRetrofit().create(ApiService.class)
                                        .createFlatImage(new Photo(response.body().getFileUrl())).enqueue(new Callback<Photo>() {
                                    @Override
                                    public void onResponse(Call<Photo> call, Response<Photo> response) {
                                        count[0]++;
                                        if (response.code() == HttpURLConnection.HTTP_OK) {
                                            Logger.getInstance().debug("AddOrEditPropertyPresenter", "onResponse: " + response.body().getObjectId());
                                            Logger.getInstance().debug("AddOrEditPropertyPresenter", "onResponse: " + count[0]);
                                            // The last link goes to whichever photo record is
                                            // answered last, not to the last photo in the list;
                                            // with 3 photos, the third reply to arrive passes
                                            // true. With an empty image list no calls are made, so
                                            // this path never reports success.
                                            if (count[0] == images.size()) {
                                                linkImageToFlat(flatId, response.body().getObjectId(),true);
                                            } else {
                                                linkImageToFlat(flatId, response.body().getObjectId(),false);
                                            }
                                        } else {
                                            revertFlat(flatId);
                                            view.onError();
                                        }
                                    }

                                    @Override
                                    public void onFailure(Call<Photo> call, Throwable t) {
                                        // A transport failure on the photo record only reports the
                                        // error; it does not call revertFlat.
                                        view.onError();
                                    }
                                });
                            } else {
                                // A refused upload deletes the whole flat, as a failed transfer does.
                                revertFlat(flatId);
                                view.onError();
                            }
                        }

                        @Override
                        public void onFailure(Call<UploadResponse> call, Throwable t) {
                            Logger.getInstance().debug("AddOrEditPropertyPresenter", "onFailure: " + t);
                            revertFlat(flatId);
                            view.onError();
                        }
                    });
        }
    }

    /**
     * Only the link flagged last finishes the save. It subscribes to the flat's topic, sends the
     * review notification, updates the user's count, posts the refresh event and reports success.
     * Any failed link, or one answered with an error status, rolls back the flat.
     */
    private void linkImageToFlat(final String flatId, final String flatImageId, final boolean last) {
        // The single image id is wrapped in a list for the relationship call, the same way
        // linkFlatToUser wraps the listing id.
        List<String> imageIds = new ArrayList<>();
        imageIds.add(flatImageId);
        ApiClient.getRetrofit().create(ApiService.class)
                .addFlatImageRelationshipToFlat(flatId, imageIds)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        Logger.getInstance().debug("AddOrEditPropertyPresenter", "onResponse:  addFlatImageRelationshipToFlat " + last);
                        if (response.code() != HttpURLConnection.HTTP_OK) {
                            revertFlat(flatId);
                            view.onError();
                        } else if (last) {
                            // Each link is a separate call, so the one flagged last can be
                            // answered while earlier links are still pending.
                            PushNotificationManager.getInstance().subscribe(flatId);
                            PushNotificationManager.getInstance().sendNotificationWithData(
                                    Application.getContext().getString(R.string.new_home_added),
                                    Application.getContext().getString(R.string.waiting_for_review), flatId, "/topics/home_approval");
                            // The user count is updated first, then subscribers are told to
                            // refresh, and only then does the view hear of success.
                            incrementTodayCreatedPosts();
                            EventBus.getDefault().post(new EmptyModel());
                            view.onPropertySaved(flatId);
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        Logger.getInstance().debug("AddOrEditPropertyPresenter", "onFailure: ");
                        revertFlat(flatId);
                        view.onError();
                    }
                });
    }

    /**
     * Sends two independent deletes, one for the listing and one for its images; their replies are
     * only logged, so the view's error state does not wait on them. Several failing callbacks for
     * one listing can each call this.
     */
    private void revertFlat(final String flatId) {
        ApiClient.getRetrofit().create(ApiService.class)
                .deleteFlat(flatId).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Logger.getInstance().debug("AddOrEditPropertyPresenter", "onResponse revert: ");
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Logger.getInstance().debug("AddOrEditPropertyPresenter", "onFailure: revert");
            }
        });

        ApiClient.getRetrofit().create(ApiService.class)
                .deleteFlatImages(flatId).enqueue(new Callback<List<Photo>>() {
            @Override
            public void onResponse(Call<List<Photo>> call, Response<List<Photo>> response) {
                Logger.getInstance().debug("AddOrEditPropertyPresenter", "onResponse: revert2");
            }

            @Override
            public void onFailure(Call<List<Photo>> call, Throwable t) {
                Logger.getInstance().debug("AddOrEditPropertyPresenter", "onFailure: revert2");
            }
        });
    }

    public void setGender(int gender) {
    }

    /**
     * Each picked Uri is wrapped in a Photo and the listing's image list is replaced; uploadImages
     * later reads these Uris back.
     */
    public void setImages(List<Uri> addedImages) {
        List<Photo> actualImages = new ArrayList<>();
        for (int i = 0; i < addedImages.size(); i++) {
            actualImages.add(new Photo(addedImages.get(i)));
        }
        property.setImages(actualImages);
    }

    /**
     * Sends the presenter's stored listing, keyed by its object id, in one update call with no
     * photo upload.
     */
    public void updateProperty(Listing property) {
        view.showLoading();
        ApiClient.getRetrofit().create(ApiService.class)
                .updateFlat(this.property.getObjectId(), this.property)
                .enqueue(new Callback<Listing>() {
                    @Override
                    public void onResponse(Call<Listing> call, Response<Listing> response) {
                        // An error status has no listing to post and reports a failed upload.
                        if (response.code() != HttpURLConnection.HTTP_OK) {
                            view.onPropertyUploaded(false);
                            return;
                        }
                        // The server's reply gets the locally held image list before it is posted,
                        // so subscribers see the images kept here.
                        List<Photo> images = AddOrEditPropertyPresenter.this.property.getImages();
                        Listing updatedFlat = response.body();
                        updatedFlat.setImages(images);
                        // The updated listing is posted on the EventBus wrapped in a FlatPosition
                        // together with 3.
                        EventBus.getDefault().post(new FlatPosition(updatedFlat, 3));
                        view.onPropertyUploaded(true);
                    }

                    @Override
                    public void onFailure(Call<Listing> call, Throwable t) {
                        view.onPropertyUploaded(false);
                    }
                });
    }
}
