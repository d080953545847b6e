/*
 * Moves one approved flat into the favourites tab and back out again. The flat screen's menu
 * toggles the favourite. titles lays out the main screen and reads the favourites list, and the
 * backend user's favourite_flats relation is checked after each change. Finally the backend server
 * is stopped and a fresh main screen is opened to check that the favourites spinner still hides.
 */
package com.lantavel.android.favourites;

import android.content.Intent;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.lantavel.android.AppTest;
import com.lantavel.android.R;
import com.lantavel.android.flat.FlatActivity;
import com.lantavel.android.main.activity.MainActivity;
import com.lantavel.android.util.UserManager;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class FavouritesTest extends AppTest {

    /** The titles of the rows the list shows, after a layout pass. */
    private static String titles(MainActivity main) {
        // A fixed-size layout pass makes the list create its rows before they are read.
        View decor = main.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 720, 1280);
        RecyclerView list = main.findViewById(R.id.rv_favourites);
        String out = "";
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.item_tv_title);
            if (title != null) out += title.getText() + ";";
        }
        return out;
    }

    /**
     * Asserting the item title first (add vs remove) confirms the favourite state the screen shows
     * before it is toggled.
     */
    private static void toggleFavourite(FlatActivity flat, int expectedTitle) {
        Menu menu = new PopupMenu(flat, flat.getWindow().getDecorView()).getMenu();
        flat.onCreateOptionsMenu(menu);
        flat.onPrepareOptionsMenu(menu);
        assertEquals(flat.getString(expectedTitle), menu.findItem(R.id.menu_flat_favourite).getTitle().toString());
        flat.onOptionsItemSelected(menu.findItem(R.id.menu_flat_favourite));
    }

    @Test
    public void favouriteAndUnfavouriteListedInFavouritesTab() throws IOException {
        String id = new JsonParser().parse(backend("POST", "data/flats", "{\"title\":\"Harbour flat\",\"price\":12000,"
                + "\"approved\":true,\"latitude\":22.28,\"longitude\":114.16,\"availability\":" + System.currentTimeMillis() + "}"))
                .getAsJsonObject().get("objectId").getAsString();
        signIn("61234567");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationView) main.findViewById(R.id.bnv_main)).setSelectedItemId(R.id.nav_favourites);
        settle();
        // Before any favourite, the empty view shows.
        waitFor(() -> main.findViewById(R.id.tv_favourites_empty_view).getVisibility() == View.VISIBLE);

        FlatActivity flat = Robolectric.buildActivity(FlatActivity.class, new Intent().putExtra("flatId", id)).setup().get();
        // The title text appears only once the listing has loaded, so the menu reflects real data.
        waitFor(() -> ((TextView) flat.findViewById(R.id.tv_flat_title)).length() > 0);
        toggleFavourite(flat, R.string.flat_add_to_favourites);
        // The already open main screen updates without reselecting the tab.
        waitFor(() -> titles(main).equals("Harbour flat;"));
        assertEquals(View.GONE, main.findViewById(R.id.tv_favourites_empty_view).getVisibility());
        // loadRelations makes the user record include its favourite flats, so the flat id appears
        // in the text; the text doubles as the failure message.
        String user = backend("GET", "data/users/" + new UserManager().getUserId() + "?loadRelations=favourite_flats", null);
        assertTrue(user, user.contains(id));

        toggleFavourite(flat, R.string.flat_remove_from_favourites);
        waitFor(() -> titles(main).isEmpty() && main.findViewById(R.id.tv_favourites_empty_view).getVisibility() == View.VISIBLE);
        user = backend("GET", "data/users/" + new UserManager().getUserId() + "?loadRelations=favourite_flats", null);
        assertTrue(user, !user.contains(id));

        // With the backend out of reach the tab's spinner still stops.
        server.stop();
        // A new main screen is needed so the favourites load starts while the backend is down.
        MainActivity offline = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationView) offline.findViewById(R.id.bnv_main)).setSelectedItemId(R.id.nav_favourites);
        settle();
        waitFor(() -> offline.findViewById(R.id.pb_favourites).getVisibility() == View.GONE);
    }
}
