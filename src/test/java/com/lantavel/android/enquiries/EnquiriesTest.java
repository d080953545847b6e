/*
 * Checks the admin enquiries tab. Two enquiries are seeded, the refresh button must show a count
 * of two, and the first row's reported flag is toggled on and back off through a confirmation
 * dialog. After each toggle, the backend count of reported enquiries is checked. waitForView
 * advances the main looper until the tab's views exist, and toggle re-lays the list on each poll
 * so the rebound row can be read.
 */
package com.lantavel.android.enquiries;

import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lantavel.android.AppTest;
import com.lantavel.android.R;
import com.lantavel.android.main.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class EnquiriesTest extends AppTest {

    @Test
    public void adminEnquiriesWithCountMarkAndUnmarkReported() throws Exception {
        backend("POST", "data/users", "{\"phone_number\":\"+85264440001\",\"admin_level\":1}");
        for (String bedrooms : new String[]{"1", "3"}) {
            backend("POST", "data/enquiry", "{\"type\":\"Flat/Studio\",\"bedrooms\":\"" + bedrooms + "\",\"location\":\"Sha Tin\","
                    + "\"budget\":\"9000\",\"reported\":false}");
        }
        signIn("64440001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.nav_admin);
        TextView refresh = waitForView(main, R.id.btn_enquiries_refresh);
        waitFor(() -> refresh.getText().toString().equals(main.getString(R.string.refresh) + " (2)"));
        // The list is found through the refresh button's parent, which ties it to the same tab
        // layout.
        RecyclerView rows = ((View) refresh.getParent()).findViewById(R.id.rv_enquiries_list);
        waitFor(() -> rows.getAdapter().getItemCount() == 2);

        toggle(rows, "Mark as reported", "Unmark as reported");
        // The count endpoint returns a bare number; trim removes surrounding whitespace before
        // comparing.
        assertEquals("1", backend("GET", "data/enquiry/count?where=reported=true", null).trim());
        toggle(rows, "Unmark as reported", "Mark as reported");
        assertEquals("0", backend("GET", "data/enquiry/count?where=reported=true", null).trim());
    }

    /** Taps the first row's report button, confirms, and waits for the row to show the new state. */
    private static void toggle(RecyclerView rows, String before, String after) {
        // measure(0, 0) passes UNSPECIFIED specs, and the 480x2000 layout leaves room for rows, so
        // getChildAt(0) exists.
        rows.measure(0, 0);
        rows.layout(0, 0, 480, 2000);
        Button report = rows.getChildAt(0).findViewById(R.id.btn_item_enquiry_reported);
        assertEquals(before, report.getText().toString());
        report.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Layout is repeated on every poll because the row is rebound only after the backend
        // answers.
        waitFor(() -> {
            rows.measure(0, 0);
            rows.layout(0, 0, 480, 2000);
            return ((Button) rows.getChildAt(0).findViewById(R.id.btn_item_enquiry_reported)).getText().toString().equals(after);
        });
    }

    private static TextView waitForView(MainActivity main, int id) {
        waitFor(() -> {
            // Moving the main looper clock 100 ms runs posted and delayed work, such as the tab's
            // fragment setup, before each lookup.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return main.findViewById(id) != null;
        });
        return main.findViewById(id);
    }
}
