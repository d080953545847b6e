// Stand-in for Crashlytics: Crashlytics (records reported exceptions to the log; sends nothing).
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {

    public static void logException(Throwable throwable) {
        Log.e("Crashlytics", "logException", throwable);
    }
}
