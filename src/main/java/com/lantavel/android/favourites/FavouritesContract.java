/*
 * Declares the view callback through which the favourites screen receives the user's favourite
 * listings.
 */
package com.lantavel.android.favourites;

import com.lantavel.android.model.Listing;
import com.lantavel.android.util.StatusListener;

import java.util.List;

public interface FavouritesContract {
    interface FavouritesView extends StatusListener{
        void showFavourites(List<Listing> listings);
    }
}
