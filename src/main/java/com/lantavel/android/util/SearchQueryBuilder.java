/*
 * Assembles the query string for listing searches from a SearchCriteria: a filter expression of
 * conditions joined with AND, followed by sort and paging parameters as URL query fragments.
 * buildQuery calls each private builder, concatenates the pieces in a fixed order and logs each
 * one. Each optional filter returns "" when its criterion is unset, so it drops out of the
 * expression. Two separate helpers turn a coordinate into an address line and supply default query
 * parameters.
 */
package com.lantavel.android.util;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.util.Log;

import com.lantavel.android.main.SearchCriteria;

import java.io.IOException;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class SearchQueryBuilder {

    /**
     * The price condition is the only one with no leading " AND ", so it must come first. The
     * upper bound is added only below 20000: a minimum of 500 and a maximum of 8000 give "price >=
     * 500 AND price <= 8000", while a maximum of 20000 gives just "price >= 500".
     */
    private static String buildPriceFilter(int minPrice, int maxPrice) {
        String minPriceStatement = "price >= " + minPrice;
        StringBuilder maxPriceStatement = new StringBuilder();

        if (maxPrice < 20000) {
            maxPriceStatement.append(" AND price <= ").append(maxPrice);
        }

        return minPriceStatement + maxPriceStatement;
    }

    /**
     * The page size is fixed at 5 and the offset is the page index times the page size, so page 2
     * gives "&pageSize=5&offSet=10".
     */
    public static String buildPagingParams(int pageIndex) {
        int pageSize = 5;
        return "&pageSize=" + pageSize + "&offSet=" + pageIndex * pageSize;
    }

    /**
     * Emits an IN list of the selected type codes, so [1, 2] becomes " AND property_type in
     * (1,2)". The closing parenthesis is written with the last element, which is why an empty list
     * must return early.
     */
    private static String buildPropertyTypeFilter(SearchCriteria criteria) {
        List<Integer> flatTypes = criteria.getFlatTypes();

        StringBuilder result = new StringBuilder();

        if (flatTypes.isEmpty()) {
            return "";
        }

        result.append(" AND property_type in (");

        for (int i = 0; i < flatTypes.size(); i++) {
            result.append(flatTypes.get(i));

            if (i != flatTypes.size() - 1) {
                result.append(",");
            } else {
                result.append(")");
            }
        }

        return result.toString();
    }

    /**
     * Moves the chosen date to 23:59:59.000 of the same day in the device's default time zone, so
     * a listing available at any time that day still matches. An availableFrom of 0 means no date
     * was chosen, and the filter is dropped.
     */
    private static String buildAvailabilityFilter(SearchCriteria criteria) {
        long availableFrom = criteria.getAvailableFrom();

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(availableFrom);
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        calendar.set(Calendar.MILLISECOND, 0);

        if (availableFrom == 0L) {
            return "";
        }

        return  " AND availability at or before " + calendar.getTimeInMillis();
    }

    private static String buildNoAgencyFeeFilter(SearchCriteria criteria) {
        if (criteria.isNoAgencyFee()) {
            return " AND no_agency_fee=true";
        }

        return "";
    }

    private static String buildPetFriendlyFilter(SearchCriteria criteria) {
        if (criteria.isPetFriendly()) {
            return " AND pet_friendly=true";
        }

        return "";
    }

    /**
     * Codes 1, 2 and 3 sort by created, price or availability, and ",ranking desc" is always
     * appended as a secondary key; for example, code 2 yields "&sortBy=price asc,ranking desc".
     */
    private static String buildSortClause(SearchCriteria criteria) {
        StringBuilder sortClause = new StringBuilder();

        switch (criteria.getSortOrder()) {
            case 1:
                sortClause.append("&sortBy=created desc");
                break;
            case 2:
                sortClause.append("&sortBy=price asc");
                break;
            case 3:
                sortClause.append("&sortBy=availability desc");
                break;
            default:
                break;
        }

        sortClause.append(",ranking desc");

        return sortClause.toString();
    }

    /**
     * Built the same way as the property type filter: furnishing codes [3] give " AND furnishing
     * in (3)".
     */
    private static String buildFurnishingFilter(SearchCriteria criteria) {
        List<Integer> furnishings = criteria.getFurnishing();

        StringBuilder result = new StringBuilder();

        if (furnishings.isEmpty()) {
            return "";
        }

        result.append(" AND furnishing in (");

        for (int i = 0; i < furnishings.size(); i++) {
            result.append(furnishings.get(i));

            if (i != furnishings.size() - 1) {
                result.append(",");
            } else {
                result.append(")");
            }
        }

        return result.toString();
    }

    /**
     * Appended unconditionally, whatever the criteria hold.
     */
    private static String buildApprovedFilter() {
        return " AND approved=true";
    }

    /**
     * Order matters: the price filter leads because it has no " AND " prefix, the filters come
     * before the sort clause, and paging comes last. For example, a minimum of 0, a maximum of
     * 20000, nothing else selected, sort code 2 and page 0 give "price >= 0 AND
     * approved=true&sortBy=price asc,ranking desc&pageSize=5&offSet=0".
     */
    public static String buildQuery(SearchCriteria criteria, int pageIndex) {
        StringBuilder statement = new StringBuilder();
        String priceFilter = buildPriceFilter(criteria.getMinPrice(), criteria.getMaxPrice());
        String distanceFilter = buildDistanceFilter(criteria);
        String propertyFilter = buildPropertyTypeFilter(criteria);
        String furnishingFilter = buildFurnishingFilter(criteria);
        String availabilityFilter = buildAvailabilityFilter(criteria);
        String agencyFeeFilter = buildNoAgencyFeeFilter(criteria);
        String petFriendlyFilter = buildPetFriendlyFilter(criteria);
        String approvedFilter = buildApprovedFilter();
        // Sort by custom ranking
        String orderByClause = buildSortClause(criteria);
        String pagingParams = buildPagingParams(pageIndex);

        statement.append(priceFilter);
        statement.append(distanceFilter);
        statement.append(propertyFilter);
        statement.append(furnishingFilter);
        statement.append(availabilityFilter);
        statement.append(agencyFeeFilter);
        statement.append(petFriendlyFilter);
        statement.append(approvedFilter);
        statement.append(orderByClause);
        statement.append(pagingParams);

        // These log lines only trace each piece and the final statement; they do not change the
        // result.
        Logger.getInstance().debug("NetworkHelper", "getStatement: " + priceFilter);
        Logger.getInstance().debug("NetworkHelper", "getStatement: " + distanceFilter);
        Logger.getInstance().debug("NetworkHelper", "getStatement: " + propertyFilter);
        Logger.getInstance().debug("NetworkHelper", "getStatement: " + furnishingFilter);
        Logger.getInstance().debug("NetworkHelper", "getStatement: " + availabilityFilter);
        Logger.getInstance().debug("NetworkHelper", "getStatement: " + agencyFeeFilter);
        Logger.getInstance().debug("NetworkHelper", "getStatement: " + petFriendlyFilter);
        Logger.getInstance().debug("NetworkHelper", "getStatement: " + approvedFilter);
        Logger.getInstance().debug("NetworkHelper", "getStatement: " + orderByClause);
        Logger.getInstance().debug("NetworkHelper", "getStatement: " + pagingParams);
        Logger.getInstance().debug("NetworkHelper", "getStatement: " + statement);

        return statement.toString();
    }

    /**
     * Uses the criteria location's coordinates as the centre. The radius is divided by 1000 for
     * km(), so a radius of 2500 becomes km(2.5); with no location the filter is "".
     */
    public static String buildDistanceFilter(
            SearchCriteria criteria) {
        if (criteria.getLocation() != null) {
            return " AND distance( "
                    + criteria.getLocation().getLocation().getLatitude() + ", "
                    + criteria.getLocation().getLocation().getLongitude() + ", latitude, longitude ) < km("
                    + criteria.getRadius() / 1000d + ")";
        }
        return "";
    }

    /**
     * Blocks while the platform Geocoder looks up at most one address. Returns that address's
     * first line, or "" when the lookup finds nothing or throws IOException. The longer
     * multi-field string is built only for the verbose log.
     */
    public static String getAddressFromLocation(final Context context, double latitude, double longitude) {
        Geocoder geocoder = new Geocoder(context, Locale.getDefault());

        try {
            List<Address> addressList = geocoder.getFromLocation(latitude, longitude, 1);
            // The Geocoder answers null or an empty list when it finds nothing.
            if (addressList != null && !addressList.isEmpty()) {
                Address address = addressList.get(0);
                String result = address.getAddressLine(0)
                        +"\n" + address.getCountryName()
                        +"\n" + address.getCountryCode()
                        +"\n" + address.getAdminArea()
                        +"\n" + address.getPostalCode()
                        +"\n" + address.getSubAdminArea()
                        +"\n" + address.getLocality()
                        +"\n" + address.getSubThoroughfare();
                Log.v("IGA", "Address" + result);
                return address.getAddressLine(0);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Sorts newest first with a page size of 100, and the space is already percent-encoded as %20,
     * unlike the raw space that buildSortClause writes.
     */
    public static String getDefaultQueryParams() {
        return "&sortBy=created%20desc&pageSize=100";
    }
}
