/*
 * Manages this device's Firebase Cloud Messaging topic subscriptions and posts push messages to
 * the FCM HTTP send endpoint. A lazily created singleton holds a fixed list of four default topics
 * that are subscribed or unsubscribed as a group; UserManager does this when a user is saved and
 * on logout. Single topics can also be toggled one at a time. Outgoing notifications are wrapped
 * in a PushMessage, posted through the app's Retrofit ApiService, and their outcome is only
 * logged.
 */
package com.lantavel.android.util;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.firebase.messaging.FirebaseMessaging;
import com.lantavel.android.model.PushMessage;
import com.lantavel.android.api.ApiClient;
import com.lantavel.android.api.ApiService;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PushNotificationManager {

    private static PushNotificationManager instance;

    private List<String> topics = new ArrayList<>();

    private PushNotificationManager() {
        addDefaultTopics();
    }

    /**
     * The first call creates the instance, and its constructor fills the default topic list; later
     * calls reuse that instance.
     */
    public static PushNotificationManager getInstance() {
        if (instance == null) {
            instance = new PushNotificationManager();
        }

        return instance;
    }

    private void addDefaultTopics() {
        topics.add("home_approval");
        topics.add("report_added");
        topics.add("feedback_added");
        topics.add("new_enquiry");
    }

    /**
     * Each subscription is requested without observing the returned Task, so a failed subscription
     * is not reported to the caller.
     */
    private void subscribeAll(List<String> topics) {
        for (String topic : topics) {
            FirebaseMessaging.getInstance().subscribeToTopic(topic);
        }
    }

    private void unsubscribeAll(List<String> topics) {
        for (String topic : topics) {
            FirebaseMessaging.getInstance().unsubscribeFromTopic(topic);
        }
    }

    /**
     * The instance ID result arrives asynchronously, and the caller's listener receives the
     * completed Task whether it succeeded or failed.
     */
    public void fetchInstanceId(OnCompleteListener<InstanceIdResult> onCompleteListener) {
        FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(onCompleteListener);
    }

    public void subscribe(String topic) {
        FirebaseMessaging.getInstance().subscribeToTopic(topic);
    }

    public void unsubscribe(String topic) {
        FirebaseMessaging.getInstance().unsubscribeFromTopic(topic);
    }

    public void subscribeDefaultTopics() {
        subscribeAll(topics);
    }

    public void unsubscribeDefaultTopics() {
        unsubscribeAll(topics);
    }

    /**
     * Sends only a subject and a description; sendNotificationWithData builds the same kind of
     * MessageBody with an id added.
     */
    public void sendNotification(final String subject, String description, final String recipient) {
        PushMessage.MessageBody messageBody = new PushMessage.MessageBody(subject, description);

        sendRequest(recipient, messageBody);
    }

    public void sendNotificationWithData(final String subject, String description, String id, final String recipient) {
        PushMessage.MessageBody messageBody = new PushMessage.MessageBody(subject, description, id);

        sendRequest(recipient, messageBody);
    }

    /**
     * The call is enqueued, so this returns immediately and the request runs off the calling
     * thread. Retrofit calls onResponse for any HTTP reply, error codes included, and onFailure
     * for network errors. Both outcomes are only logged, so the caller never learns whether
     * delivery succeeded.
     */
    private void sendRequest(String recipient, PushMessage.MessageBody messageBody) {
        PushMessage pushMessage = new PushMessage();
        pushMessage.setRecipient(recipient);
        pushMessage.setPayload(messageBody);

        ApiService apiService = ApiClient.getRetrofit().create(ApiService.class);
        String url = "https://fcm.googleapis.com/fcm/send";
        String authToken = "key=YOUR_FCM_SERVER_KEY";

        apiService.postWithAuthorization(url, authToken, pushMessage).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Logger.getInstance().debug("PushNotificationManager", response);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Logger.getInstance().debug("PushNotificationManager", t.toString());
            }
        });
    }
}
