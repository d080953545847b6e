/*
 * Declares the display operations that MainPresenter calls on its view. MainFragment implements
 * MainView and turns each call into widget or adapter changes.
 */
package com.lantavel.android.main.fragment;

import com.lantavel.android.model.Listing;
import com.lantavel.android.main.SearchCriteria;

import java.util.List;

public interface MainContract {

    interface MainView {

        void setPriceRange(int minPrice, int maxPrice);

        /**
         * availableFrom is epoch milliseconds. 0 means no date is set, and MainFragment then shows
         * the default label.
         */
        void setMoveInDate(long availableFrom);

        void showFlats(List<Listing> listings);

        void setFlatsLoading(boolean flatsLoading);

        void setFiltersHighlighted(boolean isFilterActive, List<String> activeFilters);

        void hideLoading();

        void appendFlats(List<Listing> listings);

        void setSelectedLocation(SearchCriteria.SearchLocation location);

        void showContent();

        void resetScrollListener();

        void showFlatsList();

        void showEmptyPage();

        void showMoreFlatsLoading();

        void hideMoreFlatsLoading();
    }
}
