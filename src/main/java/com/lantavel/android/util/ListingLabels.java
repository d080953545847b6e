/*
 * Turns the integer codes and boolean flags stored on a Listing into display text, reading each
 * label from the app's string resources through the Application singleton. An integer code with no
 * label yields an empty string rather than an exception. The two boolean fields both map to the
 * shared yes and no strings.
 */
package com.lantavel.android.util;

import com.lantavel.android.Application;
import com.lantavel.android.R;
import com.lantavel.android.model.Listing;

public class ListingLabels {
    /**
     * Maps furnishing codes 1, 2 and 3 to the not, partially and fully furnished labels; a code of
     * 0 or 4 matches no branch and returns the empty default.
     */
    public static String getFurnishingLabel(Listing listing) {
        int furnishingValue = listing.getFurnishing();
        String furnishing = "";

        if (furnishingValue == 1) {
            furnishing = Application.getInstance().getResources().getString(R.string.not_furnished);
        } else if (furnishingValue == 2) {
            furnishing = Application.getInstance().getResources().getString(R.string.partially_furnished);
        } else if (furnishingValue == 3) {
            furnishing = Application.getInstance().getResources().getString(R.string.fully_furnished);
        }

        return furnishing;
    }

    /**
     * Only code 1 (flat or studio) and code 2 (room) have labels; any other property type returns
     * "".
     */
    public static String getPropertyTypeLabel(Listing listing) {
        int propertyTypeValue = listing.getPropertyType();
        String propertyType = "";

        if (propertyTypeValue == 1) {
            propertyType = Application.getInstance().getResources().getString(R.string.flat_studio);
        } else if (propertyTypeValue == 2) {
            propertyType = Application.getInstance().getResources().getString(R.string.room);
        }

        return propertyType;
    }

    /**
     * Takes a raw key rather than a Listing, so it can also label the language key that UiHelper
     * saves; keys outside 1 to 3 return "".
     */
    public static String getLanguageLabel(int languageKey) {
        if (languageKey == 1) {
            return Application.getInstance().getResources().getString(R.string.english);
        } else if (languageKey == 2) {
            return Application.getInstance().getResources().getString(R.string.french);
        } else if (languageKey == 3) {
            return Application.getInstance().getResources().getString(R.string.cantonese);
        }

        return "";
    }

    public static String getNoAgencyFeeLabel(Listing listing) {
        if (listing.getNoAgencyFee()) {
            return Application.getInstance().getResources().getString(R.string.yes);
        } else {
            return Application.getInstance().getResources().getString(R.string.no);
        }
    }

    public static String getPetFriendlyLabel(Listing listing) {
        if (listing.getPetFriendly()) {
            return Application.getInstance().getResources().getString(R.string.yes);
        } else {
            return Application.getInstance().getResources().getString(R.string.no);
        }
    }
}
