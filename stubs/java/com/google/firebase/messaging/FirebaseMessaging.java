// Stand-in for Firebase Cloud Messaging: FirebaseMessaging (keeps the set of subscribed topics; sends nothing).
package com.google.firebase.messaging;

import android.util.Log;

import java.util.HashSet;
import java.util.Set;

public class FirebaseMessaging {
    private static final FirebaseMessaging instance = new FirebaseMessaging();

    private final Set<String> topics = new HashSet<>();

    public static FirebaseMessaging getInstance() {
        return instance;
    }

    /**
     * Returns void, whereas Firebase returns a Task that completes when the server accepts the
     * subscription.
     */
    public void subscribeToTopic(String topic) {
        topics.add(topic);
        Log.d("FirebaseMessaging", "subscribed to " + topic + ", topics " + topics);
    }

    public void unsubscribeFromTopic(String topic) {
        topics.remove(topic);
        Log.d("FirebaseMessaging", "unsubscribed from " + topic + ", topics " + topics);
    }
}
