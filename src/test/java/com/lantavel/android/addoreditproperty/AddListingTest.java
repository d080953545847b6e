/*
 * Drives the add-listing screen through a signed-in user's steps and checks what reaches the
 * backend. Each test signs in through the sign-in screen, opens the add screen from the main menu
 * and waits for its add button to enable. It then fills fields, picks gallery pictures through the
 * picker dialog and answers the place search and map screens that the add screen starts. Last, it
 * reads the stored listing and user back through direct backend requests. The helpers run each
 * child screen, hand its result back and idle the main looper around every step.
 */
package com.lantavel.android.addoreditproperty;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lantavel.android.AppTest;
import com.lantavel.android.R;
import com.lantavel.android.main.activity.MainActivity;
import com.lantavel.android.selectlocation.SelectLocationActivity;
import com.lantavel.android.util.UserManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.function.Consumer;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AddListingTest extends AppTest {

    @Test
    public void addListingWithPicturesAndLocationWaitsForReview() throws Exception {
        AddOrEditPropertyActivity a = open("61110001");
        type(a, R.id.et_add_room_title, "Sunny room");
        type(a, R.id.et_add_room_description, "Near the MTR");
        type(a, R.id.et_add_room_rent, "8000");
        tap(a, R.id.rb_add_room_room);
        tap(a, R.id.rb_add_room_immediate);
        tap(a, R.id.rb_add_room_partially_furnished);
        pickThreePictures(a);
        // Four files sit in the gallery, but only three are picked, so the picture list holds
        // three items.
        assertEquals(3, ((android.support.v7.widget.RecyclerView) a.findViewById(R.id.rv_add_room_pictures)).getAdapter().getItemCount());

        // the map screen before any place is chosen starts at its default
        click(a, R.id.btn_add_room_select_location);
        // The map screen started here is taken off the queue without being run, so the later
        // answer call gets the second map request rather than this one.
        shadowOf(a).getNextStartedActivityForResult();

        // place search
        click(a, R.id.et_add_room_location);
        // searchPlace returns the same Address object it put in GeocoderShadow.answers, so this
        // address line also comes back from later reverse lookups, such as the current-location
        // step below. The field itself shows the feature name.
        searchPlace(a, "Tai Koo", 22.2849, 114.2160).setAddressLine(0, "1 Taikoo Shing Road");
        assertEquals("Tai Koo", text(a, R.id.et_add_room_location));

        // map: a tap at the centre, then confirm
        click(a, R.id.btn_add_room_select_location);
        answer(a, s -> {
            View map = s.findViewById(R.id.fragment_select_location_map);
            // The tap is a single ACTION_UP at the map's centre, for example (360, 640) on a
            // 720×1280 map.
            map.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, map.getWidth() / 2f, map.getHeight() / 2f, 0));
            s.findViewById(R.id.ll_select_location_set_button_holder).findViewById(R.id.btn_sticky_button).performClick();
        });
        // A point chosen on the map fills the field with the place_from_map string rather than
        // with a place name.
        assertEquals(a.getString(R.string.place_from_map), text(a, R.id.et_add_room_location));

        // current location
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(22.2849);
        fix.setLongitude(114.2160);
        // The permission and a GPS last-known fix at the searched place's coordinates let the
        // current-location button resolve without a live location provider.
        shadowOf((LocationManager) a.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        click(a, R.id.iv_loc_add_room_current_location);
        // The field changes to the address line set on the searched place, but not at once, so the
        // main looper is run until it does.
        waitFor(() -> text(a, R.id.et_add_room_location).equals("1 Taikoo Shing Road"));

        addButton(a).performClick();
        waitFor(a::isFinishing);
        String flatId = shadowOf(a).getResultIntent().getStringExtra("flatId");
        String flat = backend("GET", "data/flats/" + flatId, null);
        // The location chosen last, the current location, is the one stored, and a new listing is
        // stored with approved false.
        assertTrue(flat, flat.contains("\"title\":\"Sunny room\"") && flat.contains("\"approved\":false")
                && flat.contains("\"place_name\":\"1 Taikoo Shing Road\""));
        // Three picture URLs split the body into four pieces, so subtracting one gives the URL
        // count of 3.
        assertEquals(3, flat.split("/files/flats/").length - 1);
        assertEquals(2, new UserManager().getRemainingPosts());
        // Polled, because the user's post counter and the my_posted_flats relation may not be
        // updated on the backend by the time the screen finishes.
        waitFor(() -> {
            String me = backend("GET", "data/users/" + new UserManager().getUserId() + "?loadRelations=my_posted_flats", null);
            return me.contains("\"today_created_posts\":1") && me.contains(flatId);
        });
    }

    @Test
    public void addListingLimitIsThreeADay() throws Exception {
        // With no user signed in, the remaining count reads 3, the daily allowance.
        assertEquals(3, new UserManager().getRemainingPosts());
        signIn("61110002");
        // Writing today_created_posts straight to the user row sets up the day's usage. Two of
        // three used leaves one, and the button still enables.
        backend("PUT", "data/users/" + new UserManager().getUserId(), "{\"today_created_posts\":2}");
        AddOrEditPropertyActivity a = add();
        waitFor(() -> addButton(a).isEnabled());
        assertEquals(1, new UserManager().getRemainingPosts());

        backend("PUT", "data/users/" + new UserManager().getUserId(), "{\"today_created_posts\":3}");
        AddOrEditPropertyActivity b = add();
        // With all three posts used, the count is polled until it reaches 0. The button then stays
        // disabled, and a toast names the limit.
        waitFor(() -> new UserManager().getRemainingPosts() == 0);
        assertFalse(addButton(b).isEnabled());
        assertEquals(b.getString(R.string.add_listings_limit_reached), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void addListingValidationNamesEachMissingItem() throws Exception {
        AddOrEditPropertyActivity a = open("61110003");
        // Clicking add on an empty form shows one dialog naming every missing item, one per line,
        // in the order of the array below. Trimming drops the final newline that the loop adds.
        addButton(a).performClick();
        int[] all = {R.string.please_input_title, R.string.please_input_description,
                R.string.please_upload_at_least_three_images, R.string.please_update_the_location_of_the_property,
                R.string.please_input_monthly_rent_of_the_property, R.string.please_select_type,
                R.string.please_select_date, R.string.please_select_furnish_status};
        StringBuilder expected = new StringBuilder();
        for (int id : all) {
            expected.append(a.getString(id)).append('\n');
        }
        assertEquals(expected.toString().trim(), dialogMessage());

        type(a, R.id.et_add_room_title, "T");
        type(a, R.id.et_add_room_description, "D");
        // A typed location passes validation, as the next dialog names only the pictures.
        type(a, R.id.et_add_room_location, "Somewhere");
        type(a, R.id.et_add_room_rent, "1");
        tap(a, R.id.rb_add_room_flat);
        // Choosing a date opens a dialog. Even after it is cancelled, the date counts as given,
        // since the next message leaves it out.
        tap(a, R.id.rb_add_room_choose_date);
        ((DialogInterface) ShadowDialog.getLatestDialog()).cancel();
        settle();
        tap(a, R.id.rb_add_room_fully_furnished);
        addButton(a).performClick();
        assertEquals(a.getString(R.string.please_upload_at_least_three_images), dialogMessage());

        // An account that is gone on the server takes the new listing back: the screen stays, with an error.
        pickThreePictures(a);
        // Deleting the signed-in user's row makes the save fail. The screen stays open with an
        // error toast, and the flat count of "0" shows that no listing is left behind.
        backend("DELETE", "data/users/" + new UserManager().getUserId(), null);
        addButton(a).performClick();
        waitFor(() -> a.getString(R.string.something_went_wrong2).equals(ShadowToast.getTextOfLatestToast()));
        settle();
        assertFalse(a.isFinishing());
        assertEquals("0", backend("GET", "data/flats/count", null));
    }

    /** Puts pictures in the gallery and picks three of them through the picker dialog. */
    private static void pickThreePictures(Activity a) throws Exception {
        // Four 8×8 PNGs are written to the app's external pictures folder. The picker lists them,
        // items 0 to 2 are checked, and the positive button confirms the choice.
        File gallery = RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        for (int i = 0; i < 4; i++) {
            ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", new File(gallery, "p" + i + ".png"));
        }
        click(a, R.id.btn_add_room_picture);
        settle();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = picker.getListView();
        for (int i = 0; i < 3; i++) {
            list.performItemClick(null, i, i);
        }
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    private static AddOrEditPropertyActivity open(String number) {
        signIn(number);
        AddOrEditPropertyActivity a = add();
        // The add button starts disabled, so open waits until it enables before a test types
        // anything.
        waitFor(() -> addButton(a).isEnabled());
        return a;
    }

    /** Add from the main screen's menu, as a signed-in user does. */
    private static AddOrEditPropertyActivity add() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.menu_main_add);
        // The add screen is built from the intent the main screen started on the menu click, so it
        // gets whatever extras the main screen put there.
        return Robolectric.buildActivity(AddOrEditPropertyActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    /** Radio buttons answer performClick with false (no click listener of their own). */
    private static void tap(Activity a, int id) {
        // The result of performClick is ignored here, since the base click helper would fail its
        // assertion on a radio button.
        a.findViewById(id).performClick();
    }

    private static View addButton(Activity a) {
        // The add button sits inside an included sticky-button holder, so it is looked up by id
        // within that holder.
        return a.findViewById(R.id.view_add_room_sticky_button).findViewById(R.id.btn_sticky_button);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String dialogMessage() {
        Dialog d = ShadowDialog.getLatestDialog();
        return ((TextView) d.findViewById(android.R.id.message)).getText().toString().trim();
    }

    /** Runs the map screen the host started, then hands its result back. */
    private static void answer(Activity host, Consumer<Activity> step) {
        // The map screen is settled once so it can finish setting up before the step runs, and
        // again so that the step's effects are posted. It must finish before its result is handed
        // back.
        Intent request = shadowOf(host).getNextStartedActivityForResult().intent;
        Activity screen = Robolectric.buildActivity(SelectLocationActivity.class, request).setup().get();
        settle();
        step.accept(screen);
        settle();
        assertTrue(screen.isFinishing());
        shadowOf(host).receiveResult(request, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        settle();
    }
}
