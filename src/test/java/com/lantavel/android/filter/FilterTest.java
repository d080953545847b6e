/*
 * Seeds six approved flats, each one differing from A in a single property, then drives the filter
 * screen. Each ticked choice lowers the "Show flats (n)" count by one, and the clear menu item
 * restores six. A price sort with two options is then returned to the main screen as the activity
 * result. Reopening the filter screen checks that the bedroom choice is kept.
 */
package com.lantavel.android.filter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lantavel.android.AppTest;
import com.lantavel.android.R;
import com.lantavel.android.main.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FilterTest extends AppTest {

    private static void flat(String title, int price, int type, int furnishing, boolean noFee, boolean pet,
                             long availability) throws Exception {
        backend("POST", "data/flats", String.format(Locale.US, "{\"title\":\"%s\",\"price\":%d,\"property_type\":%d,"
                + "\"furnishing\":%d,\"no_agency_fee\":%b,\"pet_friendly\":%b,\"availability\":%d,\"approved\":true}",
                title, price, type, furnishing, noFee, pet, availability));
        Thread.sleep(3);
    }

    private static void waitCount(Button button, int count) {
        waitFor(() -> button.getText().toString().equals("Show flats (" + count + ")"));
    }

    @Test
    public void filterScreenCountsAndAppliesToTheList() throws Exception {
        // One day ago counts as available now; F's availability of 1900000000000 ms lies in the
        // future, so only F fails the immediate choice.
        long past = System.currentTimeMillis() - 86400000L;
        flat("A", 3000, 1, 3, true, true, past);
        flat("B", 1000, 2, 3, true, true, past);
        flat("C", 2000, 1, 1, true, true, past);
        flat("D", 4000, 1, 3, false, true, past);
        flat("E", 5000, 1, 3, true, false, past);
        flat("F", 6000, 1, 3, true, true, 1900000000000L);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = main.findViewById(R.id.main_recycler_view);
        waitFor(() -> list.getAdapter().getItemCount() == 6);
        click(main, R.id.ib_main_filter);
        // The request intent is kept so the result can be delivered back against it.
        Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
        FilterActivity filter = Robolectric.buildActivity(FilterActivity.class, request).setup().get();
        Button button = filter.findViewById(R.id.btn_sticky_button);
        waitCount(button, 6);

        // Each choice drops one more listing: type flat, fully furnished, no agency fee, pet
        // friendly, available now.
        int[] choices = {R.id.cb_filter_flat, R.id.cb_filter_fully_furnished, R.id.cb_filter_no_agency_fee,
                R.id.cb_filter_pet_friendly, R.id.rb_filter_immediate};
        // Flat type drops B (type 2), full furnishing drops C (furnishing 1), no agency fee drops
        // D, pet friendly drops E, and immediate drops F.
        for (int i = 0; i < choices.length; i++) {
            filter.findViewById(choices[i]).performClick();
            // The expected count goes 5, 4, 3, 2, 1 as i goes 0 to 4.
            waitCount(button, 5 - i);
        }

        shadowOf(filter).clickMenuItem(R.id.menu_filter_clear);
        waitCount(button, 6);
        assertFalse(((CheckBox) filter.findViewById(R.id.cb_filter_flat)).isChecked());
        assertEquals("Immediate", ((TextView) filter.findViewById(R.id.rb_filter_immediate)).getText().toString());

        // Quick choices: only the newest count answer is shown.
        click(filter, R.id.rb_filter_sort_price);
        filter.findViewById(R.id.cb_filter_no_agency_fee).performClick();
        filter.findViewById(R.id.cb_filter_pet_friendly).performClick();
        // No agency fee and pet friendly drop D and E, leaving 4. The second check after settle
        // shows that no answer for an earlier choice replaces the newest count.
        waitCount(button, 4);
        settle();
        waitCount(button, 4);
        filter.findViewById(R.id.cb_filter_two).performClick();
        button.performClick();
        // Hands the filter's result intent to the main screen as if the filter activity had
        // finished.
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, shadowOf(filter).getResultIntent());
        // Cheapest first: B, C, A, F.
        waitFor(() -> list.getAdapter().getItemCount() == 5 && titles(list).equals(Arrays.asList("B", "C", "A", "F")));

        // The bedroom choice comes back when the filter screen opens again.
        click(main, R.id.ib_main_filter);
        FilterActivity again = Robolectric.buildActivity(FilterActivity.class,
                shadowOf(main).getNextStartedActivityForResult().intent).setup().get();
        assertTrue(((CheckBox) again.findViewById(R.id.cb_filter_two)).isChecked());
    }

    private static List<String> titles(RecyclerView list) {
        List<String> out = new ArrayList<>();
        // The loop stops one short of the adapter count, so the last position is never read.
        for (int i = 0; i < list.getAdapter().getItemCount() - 1; i++) {
            // Scrolling and then settling makes the holder for position i bound before it is
            // looked up.
            list.scrollToPosition(i);
            settle();
            out.add(((TextView) list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.item_tv_title)).getText().toString());
        }
        return out;
    }
}
