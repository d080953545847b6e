/*
 * Lists the callbacks the location presenter uses to update the map, search hint, result count and
 * loading state.
 */
package com.lantavel.android.selectlocation;

import com.google.android.gms.maps.model.LatLng;

public interface SelectLocationContract {
    interface SelectLocationView {
        void showLocation(LatLng location);
        void setSearchHint(String hint);
        void setButtonCount(int count);
        void showLoading();
        void hideLoading();
    }
}
