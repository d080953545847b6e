/*
 * Drives an admin through approving a waiting listing and then unapproving it, checking the
 * backend record and both lists after each step. An admin user and an unapproved flat are seeded
 * first. The admin tab then shows the flat in its review list with a refresh count of one, and
 * tapping the row opens the listing screen. select runs that screen's options menu the way the
 * toolbar would and waits for the confirmation toast. titles reads row titles after a forced
 * layout, so a whole list compares as one string such as "Waiting flat;".
 */
package com.lantavel.android.admin;

import android.app.Activity;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.lantavel.android.AppTest;
import com.lantavel.android.R;
import com.lantavel.android.flat.FlatActivity;
import com.lantavel.android.main.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ApproveTest extends AppTest {

    /** Lays the screen out; returns the list with that id. */
    private static RecyclerView rows(Activity a, int list) {
        View decor = a.getWindow().getDecorView();
        // Exact 720x1280 specs give the RecyclerView a real size, so it creates child rows;
        // without this pass getChildCount stays 0.
        decor.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 720, 1280);
        return a.findViewById(list);
    }

    private static String titles(Activity a, int list) {
        RecyclerView rows = rows(a, list);
        // Gives null when the list is not in the layout and "" when it is present with no rows, so
        // a wait for "" only passes once the list is actually shown and empty.
        String out = rows == null ? null : "";
        for (int i = 0; rows != null && i < rows.getChildCount(); i++) {
            TextView title = rows.getChildAt(i).findViewById(R.id.item_tv_title);
            if (title != null) out += title.getText() + ";";
        }
        return out;
    }

    private static void select(FlatActivity a, int id, int toast) {
        // The throwaway PopupMenu only supplies a Menu; filling it through the activity's own
        // create and prepare callbacks makes item visibility follow the signed-in role and the
        // listing's approval.
        Menu menu = new PopupMenu(a, a.getWindow().getDecorView()).getMenu();
        a.onCreateOptionsMenu(menu);
        a.onPrepareOptionsMenu(menu);
        assertTrue(menu.findItem(id).isVisible());
        a.onOptionsItemSelected(menu.findItem(id));
        // Waiting for the toast means the backend call has finished before the caller reads the
        // record back.
        waitFor(() -> a.getString(toast).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void adminApprovesAndUnapprovesWaitingListing() throws IOException {
        backend("POST", "data/users", "{\"phone_number\":\"+85261119999\",\"admin_level\":1}");
        String created = backend("POST", "data/flats", "{\"title\":\"Waiting flat\",\"price\":9000,\"approved\":false,"
                + "\"latitude\":22.28,\"longitude\":114.16,\"availability\":" + System.currentTimeMillis() + "}");
        // Pulls the objectId out of the create response, e.g. {"objectId":"abc12",...} gives
        // abc12.
        String id = created.replaceAll(".*\"objectId\":\"([^\"]+)\".*", "$1");
        signIn("61119999");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        BottomNavigationView navigation = main.findViewById(R.id.bnv_main);
        assertTrue(navigation.getMenu().findItem(R.id.nav_admin).isVisible());
        navigation.setSelectedItemId(R.id.nav_admin);
        waitFor(() -> "Waiting flat;".equals(titles(main, R.id.rv_enquiries_list)));
        waitFor(() -> "Refresh (1)".equals(((TextView) main.findViewById(R.id.btn_approve_home_refresh)).getText().toString()));

        assertTrue(rows(main, R.id.rv_enquiries_list).getChildAt(0).performClick());
        // The row click only records an intent; the listing screen is built from that intent.
        FlatActivity flat = Robolectric.buildActivity(FlatActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        select(flat, R.id.menu_flat_approve, R.string.flat_approved);
        assertTrue(backend("GET", "data/flats/" + id, null).contains("\"approved\":true"));
        // Once approved, the flat leaves the review list and appears in the home list.
        waitFor(() -> "".equals(titles(main, R.id.rv_enquiries_list)));
        navigation.setSelectedItemId(R.id.nav_home);
        waitFor(() -> "Waiting flat;".equals(titles(main, R.id.main_recycler_view)));

        // The same listing screen is reused; now that the flat is approved, its menu offers
        // unapprove instead of approve.
        select(flat, R.id.menu_flat_unapprove, R.string.flat_unapproved);
        assertTrue(backend("GET", "data/flats/" + id, null).contains("\"approved\":false"));
        waitFor(() -> "".equals(titles(main, R.id.main_recycler_view)));
    }
}
