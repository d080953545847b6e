/*
 * Thin static wrappers over Android SharedPreferences: every read and write opens the named
 * preference file in private mode. Writes use apply(), which updates memory at once and writes to
 * disk asynchronously.
 */
package com.lantavel.android.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceStore {

    public static void putString(Context context, String prefsName, String key, String value) {
        getEditor(context, prefsName).putString(key, value).apply();
    }

    public static String getString(Context context, String prefsName, String key) {
        // A missing key reads back as the empty string, never null.
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getString(key, "");
    }

    public static void putInt(Context context, String prefsName, String key, int value) {
        getEditor(context, prefsName).putInt(key, value).apply();
    }

    public static int getInt(Context context, String prefsName, String key,
                              int defaultValue) {
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getInt(key, defaultValue);
    }

    private static SharedPreferences.Editor getEditor(Context context, String prefsName) {
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit();
    }
}
