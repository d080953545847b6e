/*
 * Holds every search filter value as a Parcelable so it can be passed between screens, with
 * defaults of a 750 radius, a 20000 maximum price, a 1000 maximum area, zoom 12 and sort order 1.
 * reset puts the fields it covers back to those defaults, and updateActiveFilters compares current
 * values against them to build the list of active filter labels and the active flag. The parcel
 * constructor and writeToParcel must handle fields in exactly the same order and with the same
 * types; adding a field means adding it at the same spot in both.
 */
package com.lantavel.android.main;

import android.location.Location;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class SearchCriteria implements Parcelable {

    /**
     * Null means no location filter; updateActiveFilters drops the Location label in that case.
     */
    private SearchLocation location;
    /**
     * 750 is the unfiltered value: any other radius makes updateActiveFilters add Radius.
     */
    private int radius = 750;
    /**
     * A minimum price of 0 with a maximum of 20000 counts as no price filter; the area bounds
     * default to 0 and 1000 but never produce a label.
     */
    private int minPrice, maxPrice = 20000, minArea, maxArea = 1000, minRooms;
    private int maxBedrooms, bathrooms, minBedrooms;
    private int minFlatmates, maxFlatmates, maxDeposit;
    /**
     * Map zoom level; restored to 12 by reset and carried through the parcel.
     */
    private float zoomLevel = 12f;
    /**
     * Zero means no availability date is set, and then no Availability label appears.
     */
    private long availableFrom;
    /**
     * Derived flag, recomputed by updateActiveFilters from whether any label is present.
     */
    private boolean active;

    private String category;
    private String keyword;
    private List<String> keywords = new ArrayList<String>();
    private List<Integer> flatTypes = new ArrayList<Integer>();
    private List<Integer> furnishing = new ArrayList<Integer>();
    private List<Uri> photos = new ArrayList<Uri>();
    private boolean noAgencyFee, petFriendly;

    private int sortOrder = 1;
    /**
     * The same mutable list is handed out by getActiveFilters, so callers holding it see later
     * changes made by updateActiveFilters and reset.
     */
    private List<String> activeFilters = new ArrayList<>();

    public SearchCriteria() {
    }

    /**
     * Reads fields in the exact sequence writeToParcel wrote them, including the mixed minPrice,
     * minArea, maxPrice, maxArea order; any mismatch would shift every later value.
     */
    protected SearchCriteria(Parcel in) {
        radius = in.readInt();
        minPrice = in.readInt();
        minArea = in.readInt();
        maxPrice = in.readInt();
        maxArea = in.readInt();
        minRooms = in.readInt();
        category = in.readString();
        maxBedrooms = in.readInt();
        bathrooms = in.readInt();
        minBedrooms = in.readInt();
        minFlatmates = in.readInt();
        maxFlatmates = in.readInt();
        maxDeposit = in.readInt();
        zoomLevel = in.readFloat();
        keyword = in.readString();
        keywords = in.createStringArrayList();
        // The integer lists were written with writeList, so readArrayList is the matching reader;
        // Integer values need no class loader.
        flatTypes = in.readArrayList(null);
        furnishing = in.readArrayList(null);
        photos = in.createTypedArrayList(Uri.CREATOR);
        noAgencyFee = in.readByte() != 0;
        petFriendly = in.readByte() != 0;
        availableFrom = in.readLong();
        // SearchLocation's class loader lets its CREATOR be found; a null location written by
        // writeParcelable comes back as null.
        location = in.readParcelable(SearchLocation.class.getClassLoader());
        sortOrder = in.readInt();
        active = in.readByte() != 0;
        activeFilters = in.createStringArrayList();
    }

    public List<String> getActiveFilters() {
        return activeFilters;
    }

    public boolean isNoAgencyFee() {
        return noAgencyFee;
    }

    public void setNoAgencyFee(boolean noAgencyFee) {
        this.noAgencyFee = noAgencyFee;
    }

    public boolean isPetFriendly() {
        return petFriendly;
    }

    public void setPetFriendly(boolean petFriendly) {
        this.petFriendly = petFriendly;
    }

    public int getMinFlatmates() {
        return minFlatmates;
    }

    public void setMinFlatmates(int minFlatmates) {
        this.minFlatmates = minFlatmates;
    }

    public int getMaxFlatmates() {
        return maxFlatmates;
    }

    public void setMaxFlatmates(int maxFlatmates) {
        this.maxFlatmates = maxFlatmates;
    }

    public List<Integer> getFurnishing() {
        return furnishing;
    }

    public List<Integer> getFlatTypes() {
        return flatTypes;
    }

    public SearchLocation getLocation() {
        return location;
    }

    public void setLocation(SearchLocation searchLocation) {
        this.location = searchLocation;
    }

    public int getRadius() {
        return radius;
    }

    public void setRadius(int radius) {
        // A radius of zero is stored as 1
        if (radius == 0) {
            this.radius = 1;
        } else {
            // Any other value, negative ones included, is kept as given; a stored 1 differs from
            // 750, so a zero radius still counts as a Radius filter.
            this.radius = radius;
        }
    }

    public int getMinArea() {
        return minArea;
    }

    public void setMinArea(int minArea) {
        this.minArea = minArea;
    }

    public int getMaxArea() {
        return maxArea;
    }

    public void setMaxArea(int maxArea) {
        this.maxArea = maxArea;
    }

    public long getAvailableFrom() {
        return availableFrom;
    }

    public void setAvailableFrom(long date) {
        this.availableFrom = date;
    }

    public List<String> getKeywords() {
        return keywords;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    /**
     * Clear helpers called only by reset; each empties its existing list in place.
     */
    private void clearKeywords() {
        keywords.clear();
    }

    private void clearFlatTypes() {
        flatTypes.clear();
    }

    private void clearFurnishing() {
        furnishing.clear();
    }

    public int getMinPrice() {
        return minPrice;
    }

    public void setMinPrice(int minPrice) {
        this.minPrice = minPrice;
    }

    public int getMaxPrice() {
        return maxPrice;
    }

    public void setMaxPrice(int maxPrice) {
        this.maxPrice = maxPrice;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public float getZoomLevel() {
        return zoomLevel;
    }

    public void setZoomLevel(float zoomLevel) {
        this.zoomLevel = zoomLevel;
    }

    /**
     * Each value set here matches the field's initial default, so a following updateActiveFilters
     * call yields no labels. The label list and active flag are also cleared directly, so the
     * criteria read as inactive even before updateActiveFilters runs.
     */
    public void reset() {
        setLocation(null);
        setRadius(750);
        setAvailableFrom(0);
        setMinPrice(0);
        setMaxPrice(20000);
        clearKeywords();
        setMinArea(0);
        setMaxArea(1000);
        setSortOrder(1);
        setZoomLevel(12f);
        clearFlatTypes();
        setMinFlatmates(0);
        setMaxFlatmates(0);
        clearFurnishing();
        setNoAgencyFee(false);
        setPetFriendly(false);
        setActive(false);
        activeFilters.clear();
    }

    /**
     * Rebuilds the filter labels from the current values. Each label appears at most once, in the
     * order it first became active. Keywords, area, flatmates, no agency fee, pet friendly and sort
     * never add a label. The return value is true exactly when at least one label is present.
     */
    public boolean updateActiveFilters() {
        // Labels already present keep their place: with Location then Price active the list is
        // [Location, Price], and clearing the location afterwards leaves [Price].
        if (getLocation() != null) {
            if (!activeFilters.contains("Location")) {
                activeFilters.add("Location");
            }
        } else {
            activeFilters.remove("Location");
        }
        // Example: setRadius(0) stores 1, which is not 750, so Radius is added.
        if (getRadius() != 750) {
            if (!activeFilters.contains("Radius")) {
                activeFilters.add("Radius");
            }
        } else {
            activeFilters.remove("Radius");
        }
        // Example: minPrice 0 with maxPrice 15000 adds Price; only the pair 0 and 20000 removes
        // it.
        if (getMinPrice() == 0 && getMaxPrice() == 20000) {
            activeFilters.remove("Price");
        } else {
            if (!activeFilters.contains("Price")) {
                activeFilters.add("Price");
            }
        }
        if (!getFlatTypes().isEmpty()) {
            if (!activeFilters.contains("Flat type")) {
                activeFilters.add("Flat type");
            }
        } else {
            activeFilters.remove("Flat type");
        }
        if (getAvailableFrom() != 0) {
            if (!activeFilters.contains("Availability")) {
                activeFilters.add("Availability");
            }
        } else {
            activeFilters.remove("Availability");
        }
        if (!getFurnishing().isEmpty()) {
            if (!activeFilters.contains("Furnishing")) {
                activeFilters.add("Furnishing");
            }
        } else {
            activeFilters.remove("Furnishing");
        }
        // Active mirrors whether any label survived the checks above.
        if (activeFilters.isEmpty()) {
            setActive(false);
        } else {
            setActive(true);
        }
        return isActive();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes fields in the order the parcel constructor reads them back; both must change
     * together.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(radius);
        dest.writeInt(minPrice);
        dest.writeInt(minArea);
        dest.writeInt(maxPrice);
        dest.writeInt(maxArea);
        dest.writeInt(minRooms);
        dest.writeString(category);
        dest.writeInt(maxBedrooms);
        dest.writeInt(bathrooms);
        dest.writeInt(minBedrooms);
        dest.writeInt(minFlatmates);
        dest.writeInt(maxFlatmates);
        dest.writeInt(maxDeposit);
        dest.writeFloat(zoomLevel);
        dest.writeString(keyword);
        dest.writeStringList(keywords);
        dest.writeList(flatTypes);
        dest.writeList(furnishing);
        // Uri is Parcelable, so this typed list pairs with createTypedArrayList(Uri.CREATOR) on
        // the reading side.
        dest.writeTypedList(photos);
        dest.writeByte((byte) (noAgencyFee ? 1 : 0));
        dest.writeByte((byte) (petFriendly ? 1 : 0));
        dest.writeLong(availableFrom);
        // A null location is written as a null marker that readParcelable turns back into null.
        dest.writeParcelable(location, flags);
        dest.writeInt(sortOrder);
        dest.writeByte((byte) (active ? 1 : 0));
        dest.writeStringList(activeFilters);
    }

    public static final Parcelable.Creator<SearchCriteria> CREATOR = new Parcelable.Creator<SearchCriteria>() {
        @Override
        public SearchCriteria createFromParcel(Parcel in) {
            return new SearchCriteria(in);
        }

        @Override
        public SearchCriteria[] newArray(int size) {
            return new SearchCriteria[size];
        }
    };

    /**
     * Pairs a platform Location with its display address; it parcels the location first and the
     * address second, and reads them back in that order.
     */
    public static class SearchLocation implements Parcelable {

        private Location location;
        private String address;

        public SearchLocation(Location location, String address) {
            this.location = location;
            this.address = address;
        }

        protected SearchLocation(Parcel in) {
            location = in.readParcelable(Location.class.getClassLoader());
            address = in.readString();
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public Location getLocation() {
            return location;
        }

        public void setLocation(Location location) {
            this.location = location;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(location, flags);
            dest.writeString(address);
        }

        public static final Parcelable.Creator<SearchLocation> CREATOR = new Parcelable.Creator<SearchLocation>() {
                @Override
                public SearchLocation createFromParcel(Parcel in) {
                    return new SearchLocation(in);
                }
                @Override
                public SearchLocation[] newArray(int size) {
                    return new SearchLocation[size];
                }
            };
    }
}
