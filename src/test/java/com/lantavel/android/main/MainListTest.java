/*
 * Drives the main listing screen against the test backend. Listings are seeded with `flat`,
 * `MainActivity` is built, and each check waits on the `RecyclerView` adapter's count before
 * reading rows through `rows`, which scrolls each row into view. The tests cover paging on scroll,
 * pull-to-refresh, the empty page and its button, a failed page load, the price-range dialog and
 * the move-in date picker. The last test covers the location screen's radius, map tap, search and
 * current-location options, whose result is handed back to the main screen. Rows come out newest
 * first, so the order of seeding fixes the order that the assertions expect.
 */
package com.lantavel.android.main;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.lantavel.android.AppTest;
import com.lantavel.android.R;
import com.lantavel.android.filter.FilterActivity;
import com.lantavel.android.main.activity.MainActivity;
import com.lantavel.android.main.fragment.MainFragment;
import com.lantavel.android.selectlocation.SelectLocationActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainListTest extends AppTest {

    /**
     * Epoch milliseconds used as every seeded listing's availability; the first test expects the
     * row's date text to be this value formatted with "dd - MMMM".
     */
    private static final long MOVE_IN = 1900000000000L;

    /** An approved listing km north of the default centre, created a moment after the one before. */
    private static String flat(String title, int price, double km) throws Exception {
        // Dividing km by 111.2, the approximate kilometres in one degree of latitude, moves the
        // listing north: km 1.5 gives 22.2819 + 0.0135. `Locale.US` keeps "." as the decimal mark
        // in `%f`, so the JSON stays valid under comma-decimal default locales.
        String body = backend("POST", "data/flats", String.format(Locale.US, "{\"title\":\"%s\",\"price\":%d,"
                + "\"availability\":%d,\"latitude\":%f,\"longitude\":114.1582,\"approved\":true}",
                title, price, MOVE_IN, 22.2819 + km / 111.2));
        // The pause gives each listing a distinct creation time, so the newest-first order that
        // the assertions rely on is deterministic.
        Thread.sleep(3);
        // Returns the objectId so callers can delete the listing or attach relations to it.
        return id(body);
    }

    /**
     * Waits for the first page, counting one trailing item beyond the data rows; that item is the
     * loading row that `failedPageHidesItsLoadingRow` inspects.
     */
    private static MainActivity launch(int rows) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.main_recycler_view);
        // The adapter fills asynchronously after setup, so reading rows before this wait would see
        // an empty list.
        waitFor(() -> list.getAdapter().getItemCount() == rows + 1);
        return activity;
    }

    /** The rows' texts (title, price, date) from the first row on, scrolling the list to each. */
    private static List<String> rows(MainActivity activity, int id) {
        RecyclerView list = activity.findViewById(R.id.main_recycler_view);
        List<String> out = new ArrayList<>();
        // Stops one short of the item count to skip the trailing loading row.
        for (int i = 0; i < list.getAdapter().getItemCount() - 1; i++) {
            // `findViewHolderForAdapterPosition` only finds rows that are laid out, so each row is
            // scrolled to and settled before it is read.
            list.scrollToPosition(i);
            settle();
            out.add(((TextView) list.findViewHolderForAdapterPosition(i).itemView.findViewById(id)).getText().toString());
        }
        return out;
    }

    private static String id(String body) {
        return new JsonParser().parse(body).getAsJsonObject().get("objectId").getAsString();
    }

    @Test
    public void mainListPagingRefreshAndEmptyPage() throws Exception {
        List<String> ids = new ArrayList<>();
        // Seven listings against a page of five: the first load shows Flat 7 to Flat 3 and
        // scrolling fetches Flat 2 and Flat 1. Prices run from 1001 to 1007.
        for (int i = 1; i <= 7; i++) ids.add(flat("Flat " + i, 1000 + i, 0));
        // Unapproved and without coordinates, this listing must never show up; the seven-title
        // assertion below proves it is filtered out.
        backend("POST", "data/flats", "{\"title\":\"Hidden\",\"price\":1,\"availability\":0,\"approved\":false}");
        String a = id(backend("POST", "data/flat_images", "{\"url\":\"x/a.jpg\"}"));
        String b = id(backend("POST", "data/flat_images", "{\"url\":\"x/b.jpg\"}"));
        // Links both image records to Flat 7, the newest listing, so its row's picture pager has
        // two pages.
        backend("PUT", "data/flats/" + ids.get(6) + "/images", "[\"" + a + "\",\"" + b + "\"]");

        MainActivity activity = launch(5);
        RecyclerView list = activity.findViewById(R.id.main_recycler_view);
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Flat 7", ((TextView) first.findViewById(R.id.item_tv_title)).getText().toString());
        assertEquals("1007", ((TextView) first.findViewById(R.id.item_tv_price)).getText().toString());
        assertEquals(2, ((ViewPager) first.findViewById(R.id.vp_item_picture)).getAdapter().getCount());
        // The date label follows the device's default locale, so the expected text is built the
        // same way.
        assertEquals(new SimpleDateFormat("dd - MMMM", Locale.getDefault()).format(MOVE_IN),
                ((TextView) first.findViewById(R.id.item_tv_availability_date)).getText().toString());

        // Scrolling near the end loads the next page.
        list.scrollToPosition(5);
        // Seven rows plus the trailing item give 8.
        waitFor(() -> list.getAdapter().getItemCount() == 8);
        assertEquals(Arrays.asList("Flat 7", "Flat 6", "Flat 5", "Flat 4", "Flat 3", "Flat 2", "Flat 1"),
                rows(activity, R.id.item_tv_title));

        // Pull to refresh: the layout's spinner runs until the first page is back.
        MainFragment fragment = (MainFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fl_main_container);
        SwipeRefreshLayout pull = activity.findViewById(R.id.srl_main);
        // Created last, Flat 8 is the newest and should head the list after the refresh.
        ids.add(flat("Flat 8", 2000, 0));
        // Sets the spinner as a swipe would; the wait below passes only once the fragment clears
        // it after reloading.
        pull.setRefreshing(true);
        fragment.onRefresh();
        waitFor(() -> !pull.isRefreshing());
        assertEquals("Flat 8", rows(activity, R.id.item_tv_title).get(0));

        // Deletes all eight approved listings, so the next refresh returns nothing and the empty
        // page replaces the list.
        for (String id : ids) backend("DELETE", "data/flats/" + id, null);
        pull.setRefreshing(true);
        fragment.onRefresh();
        waitFor(() -> activity.findViewById(R.id.ll_main_empty_page_holder).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list.getVisibility());
        click(activity, R.id.btn_main_refine_filters);
        assertEquals(FilterActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** A page that can't be loaded takes its loading row away. */
    @Test
    public void failedPageHidesItsLoadingRow() throws Exception {
        // Six listings leave one for a second page, so position 5 is the loading row after the
        // first five.
        for (int i = 1; i <= 6; i++) flat("Flat " + i, 1000 + i, 0);
        MainActivity activity = launch(5);
        RecyclerView list = activity.findViewById(R.id.main_recycler_view);
        // With the server stopped, the second-page request triggered by the scroll fails.
        server.stop();
        list.scrollToPosition(5);
        settle();
        assertEquals(View.GONE, list.findViewHolderForAdapterPosition(5).itemView
                .findViewById(R.id.pb_item_loading_progress_bar).getVisibility());
    }

    /** A user's drag of the bar's thumb to progress, released there. */
    private static void drag(SeekBar bar, int progress) {
        // `setProgress` alone does not fire `onStopTrackingTouch`, so the release is sent by hand
        // to reach the code that reacts to it.
        bar.setProgress(progress);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
    }

    private static String text(Activity root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void priceRangeDialogFiltersTheList() throws Exception {
        flat("Cheap", 1000, 0);
        flat("Mid", 4000, 0);
        // 25000 lies above the 20000 top of the slider. The "20000+" label means no upper bound,
        // so Dear stays in after the minimum is raised.
        flat("Dear", 25000, 0);
        MainActivity activity = launch(3);
        assertEquals("HK$0 - HK$20000+", text(activity, R.id.btn_main_price));

        click(activity, R.id.btn_main_price);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        drag(dialog.findViewById(R.id.sb_dialog_price_min), 4000);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals("HK$4000 - HK$20000+", text(activity, R.id.btn_main_price));
        // A minimum of 4000 keeps Mid at exactly 4000, so the bound is inclusive. Cheap drops out,
        // and Dear comes before Mid because it is newer.
        waitFor(() -> rows(activity, R.id.item_tv_title).equals(Arrays.asList("Dear", "Mid")));

        // A maximum released below the minimum is pulled back up to it.
        click(activity, R.id.btn_main_price);
        AlertDialog again = (AlertDialog) ShadowDialog.getLatestDialog();
        SeekBar max = again.findViewById(R.id.sb_dialog_price_max);
        // The maximum is released at 2000, under the 4000 minimum, and should snap back to 4000,
        // leaving only Mid in range.
        drag(max, 2000);
        assertEquals(4000, max.getProgress());
        again.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals("HK$4000 - HK$4000", text(activity, R.id.btn_main_price));
        waitFor(() -> rows(activity, R.id.item_tv_title).equals(Arrays.asList("Mid")));
    }

    @Test
    public void moveInDatePickerShowsTheDate() throws Exception {
        // No listings are seeded here, so the screen is built directly without waiting on the
        // list.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("Move-in date", text(activity, R.id.btn_main_availability));
        click(activity, R.id.btn_main_availability);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // `DatePicker` months are zero-based, so 2 is March, matching the expected "05 - Mar".
        picker.updateDate(2030, 2, 5);
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals("05 - Mar", text(activity, R.id.btn_main_availability));
        click(activity, R.id.btn_main_availability);
        // Reopening the picker should start from the chosen date rather than today.
        assertEquals(2030, ((DatePickerDialog) ShadowDialog.getLatestDialog()).getDatePicker().getYear());
    }

    /**
     * The confirm button's text carries the number of listings inside the current circle.
     */
    private static void waitCount(Button confirm, int count) {
        waitFor(() -> confirm.getText().toString().equals("Set location (" + count + ")"));
    }

    @Test
    public void locationAndRadiusOnTheMapFilterByDistance() throws Exception {
        flat("Central", 1000, 0);
        flat("Near", 1000, 1.5);
        // The three listings sit 0, 1.5 and 8 km north of the default centre.
        flat("Kowloon", 1000, 8);
        MainActivity activity = launch(3);
        click(activity, R.id.btn_main_location);
        // The location button starts `SelectLocationActivity` for a result. Its intent is replayed
        // into a separately built activity, whose result is later fed back by hand.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        SelectLocationActivity screen = Robolectric.buildActivity(SelectLocationActivity.class, request).setup().get();
        Button confirm = screen.findViewById(R.id.ll_select_location_set_button_holder).findViewById(R.id.btn_sticky_button);
        // The default radius takes in only Central. At 2000 Near joins at 1.5 km but Kowloon at 8
        // km does not, so the radius is read in metres.
        waitCount(confirm, 1);
        drag(screen.findViewById(R.id.sb_select_location_radius), 2000);
        waitCount(confirm, 2);

        // A tap on the map 300 px west of its centre: the sea, kilometres away.
        View map = screen.getSupportFragmentManager().findFragmentById(R.id.fragment_select_location_map).getView();
        // Only `ACTION_UP` is sent, which the map treats as a tap.
        map.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, map.getWidth() / 2f - 300, map.getHeight() / 2f, 0));
        waitCount(confirm, 0);

        SearchView search = screen.findViewById(R.id.sw_select_location_search);
        search.setIconified(false);
        // Centres on the Kowloon listing: within 2000 it catches only that one, since Near is 6.5
        // km away.
        searchPlace(screen, "Kowloon", 22.2819 + 8 / 111.2, 114.1582);
        waitCount(confirm, 1);
        // The chosen place's name replaces the search view's query hint.
        assertEquals("Kowloon", search.getQueryHint().toString());

        // The permission must be granted before the current-location button can read the last
        // known fix.
        shadowOf(screen.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        // A fix 0.5 km north lies within 2000 of Central (0.5 km) and Near (1 km), hence a count
        // of 2.
        fix.setLatitude(22.2819 + 0.5 / 111.2);
        fix.setLongitude(114.1582);
        shadowOf((LocationManager) screen.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        click(screen, R.id.ib_select_location_current_location);
        waitCount(confirm, 2);

        confirm.performClick();
        assertTrue(screen.isFinishing());
        // Separately built activities are not connected, so the location screen's result intent is
        // delivered to the main activity manually.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, shadowOf(screen).getResultIntent());
        // Near and Central remain in newest-first order, while Kowloon falls outside the circle.
        waitFor(() -> rows(activity, R.id.item_tv_title).equals(Arrays.asList("Near", "Central")));
    }
}
