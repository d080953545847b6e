package com.lantavel.android.util;

import android.location.Location;

import com.lantavel.android.AppTest;
import com.lantavel.android.api.ApiClient;
import com.lantavel.android.api.ApiService;
import com.lantavel.android.model.Listing;
import com.lantavel.android.main.SearchCriteria;

import org.junit.Test;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** The query SearchQueryBuilder builds, as the backend stand-in evaluates it. */
public class SearchQueryTest extends AppTest {

    private static long day(int date, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(2030, Calendar.MARCH, date, hour, minute);
        return c.getTimeInMillis();
    }

    /** An approved listing km north of the default centre; created a moment after the one before. */
    private static void flat(String title, int price, int type, int furnishing, boolean noFee, boolean pet,
                             long availability, double km) throws Exception {
        backend("POST", "data/flats", String.format(java.util.Locale.US, "{\"title\":\"%s\",\"price\":%d,"
                        + "\"property_type\":%d,\"furnishing\":%d,\"no_agency_fee\":%b,\"pet_friendly\":%b,"
                        + "\"availability\":%d,\"latitude\":%f,\"longitude\":114.1582,\"approved\":%b}",
                title, price, type, furnishing, noFee, pet, availability, 22.2819 + km / 111.2, !title.equals("x")));
        Thread.sleep(3);
    }

    private static List<String> titles(SearchCriteria criteria, int page) throws IOException {
        List<String> out = new ArrayList<>();
        for (Listing listing : ApiClient.getRetrofit().create(ApiService.class)
                .fetchFlatsPage("data/flats?where=" + SearchQueryBuilder.buildQuery(criteria, page)).execute().body()) {
            out.add(listing.getTitle());
        }
        return out;
    }

    private static void check(SearchCriteria criteria, String... expected) throws IOException {
        assertEquals(Arrays.asList(expected), titles(criteria, 0));
    }

    @Test
    public void queryRulesAsTheBackendEvaluatesThem() throws Exception {
        flat("0", 1999, 1, 1, false, false, day(7, 9, 0), 0.5);
        flat("1", 2000, 2, 3, true, false, day(10, 23, 59), 0.5);
        flat("2", 5000, 1, 3, false, true, day(11, 0, 1), 1.5);
        flat("3", 5001, 2, 2, true, true, day(15, 9, 0), 1.5);
        flat("4", 25000, 1, 1, false, false, day(12, 9, 0), 10);
        flat("5", 19999, 2, 1, false, false, day(9, 9, 0), 10);
        flat("x", 3000, 1, 1, true, true, day(1, 9, 0), 0.5);

        // Defaults: approved only, newest first, pages of five from offSet page * 5.
        SearchCriteria c = new SearchCriteria();
        check(c, "5", "4", "3", "2", "1");
        assertEquals(Arrays.asList("0"), titles(c, 1));
        assertEquals(0, titles(c, 2).size());

        // Price bounds are inclusive; 20000 means no upper bound, 19999 is one.
        c.setMinPrice(2000);
        c.setMaxPrice(5000);
        check(c, "2", "1");
        c.setMinPrice(0);
        c.setMaxPrice(19999);
        check(c, "5", "3", "2", "1", "0");
        c.reset();

        c.getFlatTypes().add(2);
        check(c, "5", "3", "1");
        c.getFlatTypes().set(0, 1);
        c.getFurnishing().add(3);
        check(c, "2");
        c.reset();
        c.getFurnishing().addAll(Arrays.asList(1, 2));
        check(c, "5", "4", "3", "0");
        c.reset();

        c.setNoAgencyFee(true);
        check(c, "3", "1");
        c.setNoAgencyFee(false);
        c.setPetFriendly(true);
        check(c, "3", "2");
        c.reset();

        // Available at or before the end of the chosen day.
        c.setAvailableFrom(day(10, 12, 0));
        check(c, "5", "1", "0");
        c.reset();

        // Within the radius (metres) of the chosen point.
        Location centre = new Location("");
        centre.setLatitude(22.2819);
        centre.setLongitude(114.1582);
        c.setLocation(new SearchCriteria.SearchLocation(centre, "Central"));
        check(c, "1", "0");
        c.setRadius(2000);
        check(c, "3", "2", "1", "0");
        c.reset();

        c.setSortOrder(2);
        check(c, "0", "1", "2", "3", "5");
        c.setSortOrder(3);
        check(c, "3", "4", "2", "1", "5");
    }
}
