/*
 * Lazily created singleton that writes debug and error output to Android's Log only while
 * UiHelper.isFeatureEnabled() returns true; non-string debug messages are converted by string
 * concatenation, so null prints as "null".
 */
package com.lantavel.android.util;

import android.util.Log;

public class Logger {

    private static Logger instance;

    public void debug(String tag, Object msg) {
        if (UiHelper.isFeatureEnabled()) {
            if (msg instanceof String)
                Log.d(tag, (String) msg);
            else
                Log.d(tag, "" + msg);
        }
    }

    public void error(String tag, String msg, Throwable t) {
        if (UiHelper.isFeatureEnabled()) {
            Log.e(tag, msg, t);
        }
    }

    private Logger() {
    }

    public static Logger getInstance() {
        if (instance == null)
            instance = new Logger();
        return instance;
    }
}
