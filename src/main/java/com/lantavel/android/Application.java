package com.lantavel.android;

import android.content.Context;

import com.lantavel.android.model.MetroStation;

/**
 * The app's process-wide entry point: keeps the instance for code without a context at hand and
 * fills the metro station list the listing screen measures distances to.
 */
public class Application extends android.app.Application {

    private static Application instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        MetroStation.initStations();
    }

    public static Application getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }
}
