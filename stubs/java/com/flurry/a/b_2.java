// Stand-in for the Flurry analytics agent, under the name its callers use (com.flurry.a.b_2):
// sessions, user id and events are recorded to the log; nothing is sent.
package com.flurry.a;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class b_2 {
    private static final String TAG = "Flurry";

    /** Starts a session. */
    public static void a(Context context) {
        Log.d(TAG, "session start " + context.getClass().getSimpleName());
    }

    /** Ends the session. */
    public static void b(Context context) {
        Log.d(TAG, "session end " + context.getClass().getSimpleName());
    }

    /** Sets the user id. */
    public static void b(String userId) {
        Log.d(TAG, "user id " + userId);
    }

    /** Logs an event. */
    public static void a(String event) {
        Log.d(TAG, "event " + event);
    }

    /** Logs an event with its parameters. */
    public static void a(String event, Map<String, String> params) {
        Log.d(TAG, "event " + event + " " + params);
    }
}
