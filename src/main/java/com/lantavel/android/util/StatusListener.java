/*
 * Callbacks that let a caller hide a progress indicator and show or hide an empty-state view.
 */
package com.lantavel.android.util;

public interface StatusListener {
    void hideProgress();
    void showEmptyView();
    void hideEmptyView();
}
