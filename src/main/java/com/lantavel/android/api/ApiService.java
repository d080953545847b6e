package com.lantavel.android.api;

import com.lantavel.android.model.ContactRequest;
import com.lantavel.android.model.DirectionsResponse;
import com.lantavel.android.model.Enquiry;
import com.lantavel.android.model.Listing;
import com.lantavel.android.model.Message;
import com.lantavel.android.model.Photo;
import com.lantavel.android.model.PushMessage;
import com.lantavel.android.model.UploadResponse;
import com.lantavel.android.model.User;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Url;

/**
 * REST calls of the app. Relative paths follow the backend's style: data/&lt;table&gt;,
 * data/&lt;table&gt;/&lt;id&gt;/&lt;relation&gt; (a JSON array of child ids), data/bulk/&lt;table&gt; and files/&lt;path&gt;.
 */
public interface ApiService {

    // users
    @POST("data/users")
    Call<ResponseBody> registerUser(@Body User user);

    @GET
    Call<List<User>> fetchUsers(@Url String url);

    @GET
    Call<List<User>> getUsers(@Url String url);

    @PUT
    Call<User> patchWithFields(@Url String url, @Body Map<String, Object> fields);

    @PUT("data/users/{id}")
    Call<User> saveUser(@Path("id") String userId, @Body User user);

    @PUT("data/users/{id}")
    Call<User> updateUser(@Path("id") String userId, @Body User user);

    @PUT("data/users/{id}")
    Call<User> updateUserFlags(@Path("id") String userId, @Body Map<String, Boolean> flags);

    @GET("data/users/{id}?loadRelations=favourite_flats")
    Call<User> fetchUserWithFavouriteFlats(@Path("id") String userId);

    @GET("data/users/{id}?loadRelations=potential_roommates")
    Call<User> fetchUserWithPotentialRoommates(@Path("id") String userId);

    @PUT("data/users/{id}/profile_image")
    Call<ResponseBody> addProfileImageRelationshipToUser(@Path("id") String userId, @Body List<String> photoIds);

    @PUT("data/users/{id}/favourite_flats")
    Call<ResponseBody> updateFavouriteFlats(@Path("id") String userId, @Body List<String> flatIds);

    @HTTP(method = "DELETE", path = "data/users/{id}/favourite_flats", hasBody = true)
    Call<ResponseBody> deleteFavouriteFlats(@Path("id") String userId, @Body List<String> flatIds);

    @PUT("data/users/{id}/my_posted_flats")
    Call<ResponseBody> addFlatRelationshipToUser(@Path("id") String userId, @Body List<String> flatIds);

    @PUT("data/users/{id}/potential_roommates")
    Call<ResponseBody> addPotentialRoommates(@Path("id") String userId, @Body List<String> userIds);

    @HTTP(method = "DELETE", path = "data/users/{id}/potential_roommates", hasBody = true)
    Call<ResponseBody> deletePotentialRoommates(@Path("id") String userId, @Body List<String> userIds);

    @PUT("data/users/{id}/feedback")
    Call<ResponseBody> updateFeedback(@Path("id") String userId, @Body List<String> feedbackIds);

    @PUT("data/users/{id}/reports")
    Call<ResponseBody> updateReport(@Path("id") String userId, @Body List<String> reportIds);

    @PUT("data/users/{id}/enquiries")
    Call<ResponseBody> updateEnquiries(@Path("id") String userId, @Body List<String> enquiryIds);

    // flats
    @GET
    Call<List<Listing>> fetchFlatsPage(@Url String url);

    @GET
    Call<List<Listing>> fetchFlats(@Url String url);

    @GET
    Call<Integer> fetchCount(@Url String url);

    @POST("data/flats")
    Call<Listing> createFlat(@Body Listing flat);

    @PUT("data/flats/{id}")
    Call<Listing> updateFlat(@Path("id") String flatId, @Body Listing flat);

    @PUT("data/flats/{id}")
    Call<Listing> updateFlatFields(@Path("id") String flatId, @Body Map<String, Boolean> fields);

    @DELETE("data/flats/{id}")
    Call<ResponseBody> deleteFlat(@Path("id") String flatId);

    @PUT("data/flats/{id}/images")
    Call<ResponseBody> addFlatImageRelationshipToFlat(@Path("id") String flatId, @Body List<String> photoIds);

    // pictures: one table for flat pictures and profile pictures, the files under files/flats|users/<id>/
    @POST("data/flat_images")
    Call<Photo> createFlatImage(@Body Photo photo);

    @DELETE("data/flat_images/{id}")
    Call<ResponseBody> deleteFlatImage(@Path("id") String photoId);

    @Multipart
    @POST("files/flats/{id}/{name}")
    Call<UploadResponse> uploadImage(@Path("id") String flatId, @Path("name") String fileName, @Part MultipartBody.Part file);

    @Multipart
    @POST("files/users/{id}/{name}")
    Call<UploadResponse> uploadUserImage(@Path("id") String userId, @Path("name") String fileName, @Part MultipartBody.Part file);

    @DELETE("files/flats/{id}")
    Call<List<Photo>> deleteFlatFiles(@Path("id") String flatId);

    @DELETE("files/flats/{id}")
    Call<List<Photo>> deleteFlatImages(@Path("id") String flatId);

    // enquiries, reports, feedback
    @GET
    Call<List<Enquiry>> fetchEnquiries(@Url String url);

    @POST("data/enquiry")
    Call<Enquiry> createEnquiry(@Body Enquiry enquiry);

    @PUT("data/enquiry/{id}")
    Call<Enquiry> updateEnquiry(@Path("id") String enquiryId, @Body Enquiry enquiry);

    @POST("data/reports")
    Call<ContactRequest> createReport(@Body ContactRequest request);

    @POST("data/feedback")
    Call<Message> createFeedback(@Body Message message);

    // absolute URLs (Google)
    @GET
    Call<DirectionsResponse> fetchDirections(@Url String url);

    @POST
    Call<ResponseBody> postWithAuthorization(@Url String url, @Header("Authorization") String authorization, @Body PushMessage message);
}
