/*
 * Covers the roommate features. The find-roommate tab shows a notice and embedded group pages,
 * with a switch button and a refresh menu. The potential-roommates list opens a profile, which
 * offers a contact link and removal. The second test seeds two users in the signed-in user's
 * `potential_roommates` relation, walks each through list, profile and removal, and finally checks
 * both the empty list page and the emptied relation on the backend.
 */
package com.lantavel.android.roommate;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantavel.android.AppTest;
import com.lantavel.android.R;
import com.lantavel.android.main.activity.MainActivity;
import com.lantavel.android.potentialroommate.PotentialRoommateActivity;
import com.lantavel.android.potentialroommates.PotentialRoommatesActivity;
import com.lantavel.android.util.UserManager;

import org.junit.Test;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import javax.imageio.ImageIO;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RoommateTest extends AppTest {

    @Test
    public void findRoommateTabShowsNoticeGroupPagesAndRefreshes() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.nav_roommate);
        // Advances the main looper by one second before the notice dialog is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.roommate_swipe_feature_will_be_available_soon),
                shadowOf(notice).getMessage().toString());
        WebView web = main.findViewById(R.id.wv_find_roommate);
        // Opening the tab loads one group page, and the button below switches the web view to
        // another.
        assertEquals("https://www.facebook.com/groups/667138480394908", shadowOf(web).getLastLoadedUrl());
        assertEquals(View.GONE, main.findViewById(R.id.find_roommate_card_stack_view).getVisibility());

        click(main, R.id.btn_find_roommate_facebook);
        assertEquals("https://www.facebook.com/groups/645307575913333", shadowOf(web).getLastLoadedUrl());

        View spinner = main.findViewById(R.id.pb_find_roommate_webview_loading);
        // The spinner is hidden first, so seeing it visible again proves that the refresh showed
        // it.
        spinner.setVisibility(View.GONE);
        click(main, R.id.menu_main_refresh);
        assertEquals(1, shadowOf(web).getReloadInvocations());
        assertEquals(View.VISIBLE, spinner.getVisibility());
    }

    @Test
    public void potentialRoommateContactAndRemove() throws Exception {
        signIn("62220001");
        String me = new UserManager().getUserId();
        String other = create("users", "{\"phone_number\":\"+85298765432\",\"preferred_location\":\"Mong Kok\","
                + "\"budget\":8000,\"description\":\"Quiet\",\"roommate_profile\":true}");
        File png = File.createTempFile("photo", ".png");
        // A real 8×8 PNG on disk lets the image loader decode a drawable from its file URI.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", png);
        String photo = create("flat_images", "{\"url\":\"" + png.toURI() + "\"}");
        backend("PUT", "data/users/" + other + "/profile_image", "[\"" + photo + "\"]");
        String second = create("users", "{\"phone_number\":\"+85298765433\",\"preferred_location\":\"Sha Tin\"}");
        // Both users go into the signed-in user's relation, so the list should show two rows.
        backend("PUT", "data/users/" + me + "/potential_roommates", "[\"" + other + "\",\"" + second + "\"]");

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.nav_profile);
        settle();
        click(main, R.id.tv_profile_potential_roommates);
        PotentialRoommatesActivity list = Robolectric.buildActivity(PotentialRoommatesActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        RecyclerView rows = list.findViewById(R.id.rv_potential_roommates);
        waitFor(() -> rows.getAdapter().getItemCount() == 2);
        rows.measure(0, 0);
        // Measuring and laying out by hand makes the `RecyclerView` create child views, which
        // `getChildAt` needs.
        rows.layout(0, 0, 480, 800);
        // Images load asynchronously; the first row's drawable is awaited before the row is
        // clicked.
        waitFor(() -> ((ImageView) rows.getChildAt(0).findViewById(R.id.iv_item_find_roommate_image)).getDrawable() != null);
        rows.getChildAt(0).performClick();

        // A device parcels the started intent: the roommate has no commute place (null doubles).
        Parcel parcel = Parcel.obtain();
        shadowOf(list).getNextStartedActivity().writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        PotentialRoommateActivity profile = Robolectric.buildActivity(PotentialRoommateActivity.class,
                Intent.CREATOR.createFromParcel(parcel)).setup().get();
        assertEquals("Mong Kok", ((TextView) profile.findViewById(R.id.tv_potential_roommate_location)).getText().toString());
        profile.findViewById(R.id.view_potential_roommate_contact_view).findViewById(R.id.btn_sticky_button).performClick();
        Intent whatsApp = shadowOf(profile).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, whatsApp.getAction());
        // The contact button opens a WhatsApp chat link for the roommate's number, prefilled with
        // a greeting.
        assertTrue(whatsApp.getDataString(), whatsApp.getDataString().startsWith("https://wa.me/+85298765432?text=Hi!%20I%20found"));

        remove(profile);
        // The row now shows the roommate with no picture, and none.
        waitFor(() -> rows.getAdapter().getItemCount() == 1);
        // Layout is rerun so the remaining child views are bound to the shortened data.
        rows.layout(0, 0, 480, 800);
        assertEquals("Sha Tin", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_item_find_roommate_location)).getText().toString());
        assertNull(((ImageView) rows.getChildAt(0).findViewById(R.id.iv_item_find_roommate_image)).getDrawable());
        rows.getChildAt(0).performClick();
        // This time the profile is built straight from the started intent, with no parcel round
        // trip.
        remove(Robolectric.buildActivity(PotentialRoommateActivity.class, shadowOf(list).getNextStartedActivity()).setup().get());
        waitFor(() -> rows.getAdapter().getItemCount() == 0
                && list.findViewById(R.id.ll_potential_roommates_empty_holder).getVisibility() == View.VISIBLE);
        // Both removals also reach the backend, leaving the relation empty.
        assertTrue(backend("GET", "data/users/" + me + "?loadRelations=potential_roommates", null)
                .contains("\"potential_roommates\":[]"));
    }

    /**
     * Removes through the menu item and its confirmation dialog, then waits for the profile screen
     * to finish.
     */
    private static void remove(PotentialRoommateActivity profile) {
        assertTrue(shadowOf(profile).clickMenuItem(R.id.menu_potential_roommmate_remove));
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(profile::isFinishing);
    }
}
