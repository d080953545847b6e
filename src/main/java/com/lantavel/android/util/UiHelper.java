/*
 * Small UI and settings helpers: one enlarges a view's touch target, and two save and read the
 * chosen app language key in preferences.
 */
package com.lantavel.android.util;

import android.graphics.Rect;
import android.view.TouchDelegate;
import android.view.View;

import com.lantavel.android.Application;

public class UiHelper {

    /**
     * Posts to the parent so the hit rect is read after layout, then grows it by 50 pixels on each
     * side and installs it as the parent's TouchDelegate. A parent holds only one delegate, so a
     * later call for another child of the same parent replaces it. The view's parent must be a
     * View, or the cast throws.
     */
    public static void expandTouchArea(View view) {
        View parent = (View) view.getParent();
        parent.post(new Runnable() {
            @Override
            public void run() {
                Rect bounds = new Rect();

                view.getHitRect(bounds);

                bounds.top -= 50;
                bounds.left -= 50;
                bounds.right += 50;
                bounds.bottom += 50;

                parent.setTouchDelegate(new TouchDelegate(bounds, view));
            }
        });
    }

    public static void saveLanguage(int language) {
        PreferenceStore.putInt(Application.getInstance(),
                "RandomHelper",
                "appLanguageKey", language);
    }

    /**
     * Falls back to key 1, which ListingLabels labels as English, when no language has been saved.
     */
    public static int getSavedLanguage() {
        return PreferenceStore.getInt(Application.getInstance(),
                "RandomHelper",
                "appLanguageKey", 1);
    }

    public static boolean isFeatureEnabled() {
        return false;
    }
}
