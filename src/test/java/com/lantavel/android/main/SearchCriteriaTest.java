/*
 * Checks `SearchCriteria` in isolation: which changes mark filters as active and in what label
 * order, that a parcel round trip keeps everything, and that `reset` returns to the defaults. The
 * query built by `SearchQueryBuilder.buildQuery` serves as the measure of equality between
 * criteria objects.
 */
package com.lantavel.android.main;

import android.location.Location;
import android.os.Parcel;

import com.lantavel.android.util.SearchQueryBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SearchCriteriaTest {

    @Test
    public void activeFilterLabelsParcelAndReset() {
        SearchCriteria c = new SearchCriteria();
        // The query of fresh criteria is kept as the reference that `reset` must reproduce.
        String defaults = SearchQueryBuilder.buildQuery(c, 0);
        c.setSortOrder(2);
        c.setNoAgencyFee(true);
        // Sort order and the no-agency-fee flag do not count as active filters, so
        // `updateActiveFilters` reports none.
        assertFalse(c.updateActiveFilters());

        c.setRadius(1000);
        c.setMaxPrice(15000);
        c.getFlatTypes().add(1);
        // Returns true once any filter differs from its default. The labels follow the order in
        // which each filter became active.
        assertTrue(c.updateActiveFilters());
        assertEquals(Arrays.asList("Radius", "Price", "Flat type"), c.getActiveFilters());

        // Labels keep the order they became active in; one back at its default drops out.
        Location location = new Location("");
        location.setLatitude(22.3);
        location.setLongitude(114.2);
        c.setLocation(new SearchCriteria.SearchLocation(location, "Mong Kok"));
        // Setting the radius to 750 removes "Radius" from the labels below, so 750 counts as its
        // default.
        c.setRadius(750);
        c.setAvailableFrom(1900000000000L);
        c.getFurnishing().add(3);
        c.updateActiveFilters();
        assertEquals(Arrays.asList("Price", "Flat type", "Location", "Availability", "Furnishing"), c.getActiveFilters());

        // The screens hand the criteria on in intents: everything the query reads survives.
        Parcel parcel = Parcel.obtain();
        c.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        SearchCriteria copy = SearchCriteria.CREATOR.createFromParcel(parcel);
        // Equal queries after the round trip show that every field the query reads was written and
        // read back.
        assertEquals(SearchQueryBuilder.buildQuery(c, 1), SearchQueryBuilder.buildQuery(copy, 1));
        assertEquals("Mong Kok", copy.getLocation().getAddress());
        assertEquals(c.getActiveFilters(), copy.getActiveFilters());
        assertTrue(copy.isActive());

        copy.reset();
        // After `reset` the built query matches the fresh one, and no labels or active state
        // remain.
        assertEquals(defaults, SearchQueryBuilder.buildQuery(copy, 0));
        assertFalse(copy.isActive());
        assertTrue(copy.getActiveFilters().isEmpty());
    }
}
