// Stand-in for Crashlytics Answers: Answers (records events to the log; sends nothing).
package com.crashlytics.android.answers;

import android.util.Log;

public class Answers {
    private static final Answers instance = new Answers();

    public static Answers getInstance() {
        return instance;
    }

    public void logLogin(LoginEvent event) {
        Log.d("Answers", "login " + event);
    }

    public void logCustom(CustomEvent event) {
        Log.d("Answers", "custom " + event);
    }
}
