/*
 * Runs a listing owner's edit and removal through the main list, the listing screen and the edit
 * screen. The test first writes a listing, three image rows and the owner's posted-flats relation
 * straight to the backend. It then opens the listing from the main list and edits it through the
 * options menu, and checks that the backend, the list and the listing screen all show the change.
 * Last, it removes the listing through the remove dialog, checks that the list gives way to its
 * empty page, and checks that a second edit screen opened before the removal fails to save.
 */
package com.lantavel.android.addoreditproperty;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lantavel.android.AppTest;
import com.lantavel.android.R;
import com.lantavel.android.flat.FlatActivity;
import com.lantavel.android.main.activity.MainActivity;
import com.lantavel.android.util.UserManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class EditListingTest extends AppTest {

    /** Lays the screen out; returns the main list's rows. */
    private static RecyclerView rows(MainActivity main) {
        View decor = main.getWindow().getDecorView();
        // RecyclerView creates row children only once measured and laid out. Fixing the window at
        // exactly 720×1280 on every call makes the current rows countable.
        decor.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 720, 1280);
        return main.findViewById(R.id.main_recycler_view);
    }

    private static String titles(MainActivity main) {
        RecyclerView list = rows(main);
        String out = "";
        // Joins each laid-out row's title with ";", so one listing gives "Old title;". Rows
        // without a title view are skipped.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.item_tv_title);
            if (title != null) out += title.getText() + ";";
        }
        return out;
    }

    private static void select(Activity a, int id) {
        // Builds the menu on a PopupMenu's Menu and runs the screen's own create and prepare
        // callbacks, so item visibility is checked just as the options menu would compute it.
        Menu menu = new PopupMenu(a, a.getWindow().getDecorView()).getMenu();
        a.onCreateOptionsMenu(menu);
        a.onPrepareOptionsMenu(menu);
        assertTrue(menu.findItem(id).isVisible());
        a.onOptionsItemSelected(menu.findItem(id));
    }

    @Test
    public void ownerEditsThenRemovesListing() throws IOException {
        signIn("61110000");
        // The owner phone is the signed-in number with its country code, which makes the signed-in
        // user the listing's owner.
        String id = create("flats", "{\"title\":\"Old title\",\"description\":\"Bright\",\"price\":8000,\"approved\":true,"
                + "\"latitude\":22.28,\"longitude\":114.16,\"property_type\":2,\"furnishing\":1,\"place_name\":\"Central\","
                + "\"availability\":" + System.currentTimeMillis() + ",\"owner_phone_number\":\"+85261110000\"}");
        String images = "";
        for (int i = 0; i < 3; i++) {
            // Collects each image row's objectId into a JSON array such as ["a","b","c"]. That
            // array is then set as the flat's images relation.
            images += (i > 0 ? "," : "") + "\"" + create("flat_images", "{\"url\":\"http://127.0.0.1:8090/files/flats/" + i + ".jpg\"}") + "\"";
        }
        backend("PUT", "data/flats/" + id + "/images", "[" + images + "]");
        backend("PUT", "data/users/" + new UserManager().getUserId() + "/my_posted_flats", "[\"" + id + "\"]");

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The main list loads from the backend, so it is polled until the one seeded listing
        // shows.
        waitFor(() -> titles(main).equals("Old title;"));
        assertTrue(rows(main).getChildAt(0).performClick());
        FlatActivity flat = Robolectric.buildActivity(FlatActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();

        select(flat, R.id.menu_flat_edit);
        AddOrEditPropertyActivity edit = Robolectric.buildActivity(AddOrEditPropertyActivity.class,
                shadowOf(flat).getNextStartedActivity()).setup().get();
        assertEquals("Old title", ((TextView) edit.findViewById(R.id.et_add_room_title)).getText().toString());
        type(edit, R.id.et_add_room_title, "New title");
        type(edit, R.id.et_add_room_rent, "9500");
        // The edit screen's save button sits in a different holder from the add screen's button.
        assertTrue(edit.findViewById(R.id.view_edit_home_sticky_button).findViewById(R.id.btn_sticky_button).performClick());
        waitFor(edit::isFinishing);
        assertEquals(edit.getString(R.string.property_uploaded), ShadowToast.getTextOfLatestToast());
        String stored = backend("GET", "data/flats/" + id, null);
        assertTrue(stored, stored.contains("\"title\":\"New title\"") && stored.contains("\"price\":9500"));
        // The already-open main list shows the new title without being rebuilt.
        assertEquals("New title;", titles(main));
        // The listing screen shows the saved listing, and a second edit starts from it.
        assertEquals("New title", ((TextView) flat.findViewById(R.id.tv_flat_title)).getText().toString());
        assertEquals(flat.getString(R.string.currency) + 9500, ((TextView) flat.findViewById(R.id.tv_flat_price)).getText().toString());
        select(flat, R.id.menu_flat_edit);
        AddOrEditPropertyActivity again = Robolectric.buildActivity(AddOrEditPropertyActivity.class,
                shadowOf(flat).getNextStartedActivity()).setup().get();
        assertEquals("New title", ((TextView) again.findViewById(R.id.et_add_room_title)).getText().toString());

        select(flat, R.id.menu_flat_remove);
        settle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((RadioButton) dialog.findViewById(R.id.rb_dialog_remove_home_rented_through_lantavel)).setChecked(true);
        // A removal reason is checked before the dialog's positive button is pressed.
        assertTrue(dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick());
        waitFor(flat::isFinishing);
        assertEquals(flat.getString(R.string.flat_removed), ShadowToast.getTextOfLatestToast());
        // A deleted row answers with an "Object not found" body.
        assertTrue(backend("GET", "data/flats/" + id, null).contains("Object not found"));
        // The reloaded first page is empty: the list gives way to the empty page.
        waitFor(() -> main.findViewById(R.id.ll_main_empty_page_holder).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, rows(main).getVisibility());

        // An edit still open on the removed listing is refused, and the screen says so.
        assertTrue(again.findViewById(R.id.view_edit_home_sticky_button).findViewById(R.id.btn_sticky_button).performClick());
        waitFor(again::isFinishing);
        // The edit screen opened before the removal still finishes, but with the failure toast.
        assertEquals(again.getString(R.string.property_failed_to_upload), ShadowToast.getTextOfLatestToast());
    }
}
