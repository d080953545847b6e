/*
 * The view side of the filter screen as the presenter sees it. show* methods redraw labels,
 * set*Progress methods move seek bars, and the boolean flag on the four setters resets their
 * widgets first. FilterActivity implements it, and a date of 0 means no date.
 */
package com.lantavel.android.filter;

import com.lantavel.android.main.SearchCriteria;

import java.util.List;

public interface FilterContract {

    interface FilterView {

        void showLocation(SearchCriteria.SearchLocation location);
        void showLocationProgress();
        void hideLocationProgress();

        void showMinPrice(int minPrice);
        void showMaxPrice(int maxPrice);
        void setMinPriceProgress(int minPrice);
        void setMaxPriceProgress(int maxPrice);

        void showDate(long date);
        void selectImmediate();
        void showDateOnImmediate(long date);

        /**
         * With the flag true, the list setters uncheck their group before applying codes, and the
         * boolean setters force the box off.
         */
        void setPropertyTypes(List<Integer> types, boolean clearFirst);
        void setFurnishing(List<Integer> furnishing, boolean clearFirst);
        void setNoAgencyFee(boolean noAgencyFee, boolean clearFirst);
        void setPetFriendly(boolean petFriendly, boolean clearFirst);

        void showMinSize(int minSize);
        void showMaxSize(int maxSize);
        void setMinSizeProgress(int minSize);
        void setMaxSizeProgress(int maxSize);
        void showMinFlatmates(int minFlatmates);
        void showMaxFlatmates(int maxFlatmates);
        void clearFlatmates();

        void selectSortOption(int sortOrder);

        void showResultCount(int resultCount);
        void clearBedrooms();
    }
}
