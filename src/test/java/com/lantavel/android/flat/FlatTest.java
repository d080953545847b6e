/*
 * Exercises the listing screen: details, picture gallery, map and street view, nearby stations,
 * commute place, sharing, contact links and reports. It also opens a listing from a push extra, an
 * add-screen result, a deep link and an unknown id, and checks which actions the menu gives a
 * visitor, the owner and an admin. listing seeds a flat with two linked images; open builds the
 * screen and waits until the title is loaded. menu, actions and select drive the options menu
 * through the activity's own callbacks.
 */
package com.lantavel.android.flat;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lantavel.android.AppTest;
import com.lantavel.android.R;
import com.lantavel.android.main.activity.MainActivity;
import com.lantavel.android.previewimage.PreviewImageActivity;
import com.lantavel.android.signin.SignInActivity;
import com.lantavel.android.util.UserManager;
import com.lantavel.android.viewlocation.ViewLocationActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FlatTest extends AppTest {

    /**
     * Full number with the +852 prefix; signIn gets it as OWNER.substring(4), which drops those
     * four characters.
     */
    private static final String OWNER = "+85261110000";

    /** An approved (or waiting) listing at Central with two pictures; returns its id. */
    private static String listing(boolean approved, String extra) throws IOException {
        // extra is pasted just before the closing brace, so it must begin with a comma, e.g.
        // ",\"facebook_user_url\":\"...\"".
        String id = create("flats", "{\"title\":\"Sunny room\",\"price\":8000,\"approved\":" + approved
                + ",\"latitude\":22.2821,\"longitude\":114.1577,\"property_type\":2,\"furnishing\":3,"
                + "\"no_agency_fee\":true,\"availability\":" + System.currentTimeMillis()
                + ",\"place_name\":\"Central\",\"owner_phone_number\":\"" + OWNER + "\"" + extra + "}");
        String a = create("flat_images", "{\"url\":\"http://127.0.0.1:8090/files/flats/a.jpg\"}");
        String b = create("flat_images", "{\"url\":\"http://127.0.0.1:8090/files/flats/b.jpg\"}");
        // Sets the images relation to both records, a before b.
        backend("PUT", "data/flats/" + id + "/images", "[\"" + a + "\",\"" + b + "\"]");
        return id;
    }

    private static FlatActivity open(Intent intent) {
        FlatActivity a = Robolectric.buildActivity(FlatActivity.class, intent).setup().get();
        waitFor(() -> text(a, R.id.tv_flat_title).length() > 0);
        return a;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static Menu menu(Activity a) {
        Menu menu = new PopupMenu(a, a.getWindow().getDecorView()).getMenu();
        a.onCreateOptionsMenu(menu);
        // The prepare callback must return true for the menu to count as shown.
        assertTrue(a.onPrepareOptionsMenu(menu));
        return menu;
    }

    /** Which of edit, remove, approve, unapprove the menu offers, e.g. "1100". */
    private static String actions(Activity a) {
        Menu m = menu(a);
        String out = "";
        // Digits in the order edit, remove, approve, unapprove; the owner of a waiting listing
        // gives "1100".
        for (int id : new int[]{R.id.menu_flat_edit, R.id.menu_flat_remove, R.id.menu_flat_approve, R.id.menu_flat_unapprove}) {
            out += m.findItem(id).isVisible() ? "1" : "0";
        }
        return out;
    }

    private static void select(Activity a, int id) {
        Menu m = menu(a);
        assertTrue(m.findItem(id).isVisible());
        a.onOptionsItemSelected(m.findItem(id));
    }

    @Test
    public void listingScreenGalleryMapStationsCommute() throws IOException {
        signIn("61234567");
        FlatActivity a = open(new Intent().putExtra("flatId", listing(true, "")));
        assertEquals("HK$8000", text(a, R.id.tv_flat_price));
        // The seeded property_type 2 shows as room, and furnishing 3 shows as fully furnished.
        assertEquals(a.getString(R.string.flat_type, a.getString(R.string.room)), text(a, R.id.tv_flat_property_type));
        assertEquals(a.getString(R.string.flat_furnishing, a.getString(R.string.fully_furnished)), text(a, R.id.tv_flat_furnishing));
        assertEquals(a.getString(R.string.flat_no_agency_fee, a.getString(R.string.yes)), text(a, R.id.tv_flat_no_agency_fee));
        String[] stations = text(a, R.id.tv_flat_nearby_stations).split("\n");
        // Three stations are listed, the first being Central, which matches the seeded
        // coordinates.
        assertEquals(3, stations.length);
        assertTrue(stations[0], stations[0].startsWith("Central ("));

        View decor = a.getWindow().getDecorView();
        // Measuring makes the ViewPager create its first page before getChildAt(0) is read.
        decor.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        ViewPager pager = a.findViewById(R.id.vp_flat_pictures);
        assertTrue(pager.getChildAt(0).findViewById(R.id.iv_pager_picture).performClick());
        Intent gallery = shadowOf(a).getNextStartedActivity();
        assertEquals(PreviewImageActivity.class.getName(), gallery.getComponent().getClassName());
        PreviewImageActivity preview = Robolectric.buildActivity(PreviewImageActivity.class, gallery).setup().get();
        // The preview pager holds both linked pictures.
        assertEquals(2, ((ViewPager) preview.findViewById(R.id.vp_preview_image)).getAdapter().getCount());

        click(a, R.id.btn_flat_view_map);
        Intent map = shadowOf(a).getNextStartedActivity();
        ViewLocationActivity location = Robolectric.buildActivity(ViewLocationActivity.class, map).setup().get();
        Intent street = new Intent(Intent.ACTION_VIEW, Uri.parse("google.streetview:cbll=22.2821,114.1577")).setPackage("com.google.android.apps.maps");
        ResolveInfo maps = new ResolveInfo();
        maps.activityInfo = new ActivityInfo();
        maps.activityInfo.packageName = "com.google.android.apps.maps";
        maps.activityInfo.name = "Maps";
        // The Maps street view intent gets a resolvable handler so the screen can start it; the
        // started intent's data must equal the listing's coordinates.
        shadowOf(location.getPackageManager()).addResolveInfoForIntent(street, maps);
        click(location, R.id.fab_view_location_street_view);
        assertEquals(street.getData(), shadowOf(location).getNextStartedActivity().getData());

        click(a, R.id.tv_flat_commute_place);
        // Picks Mong Kok as the commute place; the name is then saved on the local user.
        searchPlace(a, "Mong Kok", 22.3193, 114.1694);
        assertEquals("Mong Kok", text(a, R.id.tv_flat_commute_place));
        waitFor(() -> "Mong Kok".equals(new UserManager().getUser().getCommutePlaceName()));
        // The route times come from Google's host, unreachable here: the calls end in onFailure.
        settle();
        // With the route calls failing, the walking route stays empty and the screen stays open.
        assertEquals("", text(a, R.id.tv_flat_walking_route));
        assertFalse(a.isFinishing());
    }

    @Test
    public void shareContactAndReport() throws IOException {
        String id = listing(true, ",\"facebook_user_url\":\"https://facebook.com/owner.name\"");
        FlatActivity a = open(new Intent().putExtra("flatId", id));
        String link = "https://lantavel.com/flat/" + id;
        select(a, R.id.menu_flat_share);
        // The started intent is a chooser; the share intent sits in its EXTRA_INTENT.
        Intent share = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(a.getString(R.string.share_text) + "\n" + link, share.getStringExtra(Intent.EXTRA_TEXT));

        click(a, R.id.btn_flat_whatsapp);
        Uri whatsapp = shadowOf(a).getNextStartedActivity().getData();
        assertEquals("https://wa.me/" + OWNER, whatsapp.getScheme() + "://" + whatsapp.getHost() + whatsapp.getPath());
        assertTrue(whatsapp.getQueryParameter("text").endsWith("\n" + link));
        click(a, R.id.btn_flat_messenger);
        // The Messenger link reuses the path of the seeded Facebook URL, owner.name.
        assertEquals("https://m.me/owner.name", shadowOf(a).getNextStartedActivity().getDataString());

        select(a, R.id.menu_flat_report);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.et_content_text)).setText("Already rented out");
        ((EditText) dialog.findViewById(R.id.et_contact_text)).setText("me@example.com");
        assertTrue(dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick());
        waitFor(() -> a.getString(R.string.flat_report_sent).equals(ShadowToast.getTextOfLatestToast()));
        String reports = backend("GET", "data/reports", null);
        // The stored report holds both the typed content and the contact.
        assertTrue(reports, reports.contains("\"content\":\"Already rented out\"") && reports.contains("me@example.com"));
    }

    @Test
    public void openListingByIdFromPushAddResultAndDeepLink() throws IOException {
        String id = listing(true, "");
        // A main screen started with a flatId extra goes straight on to that listing.
        MainActivity pushed = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("flatId", id)).setup().get();
        assertEquals("Sunny room", text(open(shadowOf(pushed).getNextStartedActivity()), R.id.tv_flat_title));

        signIn("61234567");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.menu_main_add);
        Intent add = shadowOf(main).getNextStartedActivityForResult().intent;
        // A successful add result that carries a flatId makes the main screen open that listing.
        shadowOf(main).receiveResult(add, Activity.RESULT_OK, new Intent().putExtra("flatId", id));
        assertEquals("Sunny room", text(open(shadowOf(main).getNextStartedActivity()), R.id.tv_flat_title));

        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://lantavel.com/flat/" + id));
        // The manifest maps the listing link to FlatActivity.
        ResolveInfo handler = main.getPackageManager().resolveActivity(link, 0);
        assertEquals(FlatActivity.class.getName(), handler.activityInfo.name);
        assertEquals("Sunny room", text(open(link), R.id.tv_flat_title));

        // An unknown id finishes the screen with a not-found toast.
        FlatActivity gone = Robolectric.buildActivity(FlatActivity.class, new Intent().putExtra("flatId", "NO-SUCH-ID")).setup().get();
        waitFor(gone::isFinishing);
        assertEquals(gone.getString(R.string.flat_not_found), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void actionsOfferedToVisitorOwnerAndAdmin() throws IOException {
        String waiting = listing(false, "");
        FlatActivity visitor = open(new Intent().putExtra("flatId", waiting));
        // No one is signed in yet: the menu shows none of the four actions, contact stays visible,
        // and favouriting leads to sign in.
        assertEquals("0000", actions(visitor));
        assertEquals(View.VISIBLE, visitor.findViewById(R.id.ll_flat_contact_holder).getVisibility());
        select(visitor, R.id.menu_flat_favourite);
        assertEquals(SignInActivity.class.getName(), shadowOf(visitor).getNextStartedActivity().getComponent().getClassName());

        signIn(OWNER.substring(4));
        FlatActivity owner = open(new Intent().putExtra("flatId", waiting));
        // The owner gets edit and remove, and does not see contact buttons on their own listing.
        assertEquals("1100", actions(owner));
        assertEquals(View.GONE, owner.findViewById(R.id.ll_flat_contact_holder).getVisibility());

        new UserManager().logout();
        create("users", "{\"phone_number\":\"+85261119999\",\"admin_level\":1}");
        signIn("61119999");
        FlatActivity admin = open(new Intent().putExtra("flatId", waiting));
        // An admin on a waiting listing gets remove and approve; on an approved one ("0101")
        // remove and unapprove.
        assertEquals("0110", actions(admin));
        assertEquals("0101", actions(open(new Intent().putExtra("flatId", listing(true, "")))));

        // A removal that can't reach the backend says so and keeps the screen.
        server.stop();
        select(admin, R.id.menu_flat_remove);
        settle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((RadioButton) dialog.findViewById(R.id.rb_dialog_remove_home_rented_through_other)).setChecked(true);
        assertTrue(dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick());
        waitFor(() -> admin.getString(R.string.something_went_wrong).equals(ShadowToast.getTextOfLatestToast()));
        // The failed removal leaves the admin on the listing.
        assertFalse(admin.isFinishing());
    }
}
