package com.lantavel.android.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceStore {

    public static void putString2(Context context, String key, String param, String value) {
        getEditor(context, key).putString(param, value).apply();
    }

    public static String getString2(Context context, String key, String param) {
        return context.getSharedPreferences(key, Context.MODE_PRIVATE).getString(param, "");
    }

    public static void putInt2(Context context, String key, String param, int value) {
        getEditor(context, key).putInt(param, value).apply();
    }

    public static int getInt2(Context context, String key, String param,
                              int defaultValue) {
        return context.getSharedPreferences(key, Context.MODE_PRIVATE).getInt(param, defaultValue);
    }

    private static SharedPreferences.Editor getEditor(Context context, String ns) {
        return context.getSharedPreferences(ns, Context.MODE_PRIVATE).edit();
    }
}
