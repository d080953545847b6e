/*
 * Exercises the profile tab for signed-in users against the test backend. Tests use `signIn`, open
 * the tab through `openProfile`, then check both the screen and the stored user record, read back
 * by phone number with `user`. They cover the post allowance and logout, choosing a commute place,
 * turning on the roommate profile, sending feedback, and switching language, which restarts the
 * main screen in the new locale.
 */
package com.lantavel.android.profile;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lantavel.android.AppTest;
import com.lantavel.android.R;
import com.lantavel.android.editprofile.EditProfileActivity;
import com.lantavel.android.main.activity.MainActivity;
import com.lantavel.android.util.UiHelper;
import com.lantavel.android.util.UserManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ProfileTest extends AppTest {

    /**
     * Switches to the profile tab and settles so its views are bound before being read.
     */
    private static MainActivity openProfile() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.nav_profile);
        settle();
        return main;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static JsonObject user(String phone) throws IOException {
        // Takes the first user whose `phone_number` matches, from the array the where query
        // returns.
        return new JsonParser().parse(backend("GET", "data/users?where=phone_number=" + phone, null))
                .getAsJsonArray().get(0).getAsJsonObject();
    }

    /**
     * Only for support-library dialogs; the feedback dialog is a platform `AlertDialog` and is
     * handled inline.
     */
    private static void press(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        settle();
    }

    @Test
    public void profileShowsUserPostsLeftAndLogsOut() throws IOException {
        // One post already made today leaves two, per the expected label.
        backend("POST", "data/users", "{\"phone_number\":\"+85261234567\",\"today_created_posts\":1}");
        signIn("61234567");
        MainActivity main = openProfile();
        assertEquals("+85261234567", text(main, R.id.tv_profile_phone_number));
        assertEquals(main.getString(R.string.profile_posts_left_today, 2), text(main, R.id.tv_profile_post_limit));

        click(main, R.id.tv_profile_logout);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Logout restarts `MainActivity` with `FLAG_ACTIVITY_CLEAR_TASK`, so no earlier screen
        // stays on the back stack.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertFalse(new UserManager().isLoggedIn());
        assertNull(new UserManager().getUser());
    }

    @Test
    public void commutePlaceBySearch() throws IOException {
        signIn("61234567");
        MainActivity main = openProfile();
        click(main, R.id.tv_profile_commute_place);
        // The chosen place is written to the user record as a name plus coordinates, checked below
        // along with the saved toast.
        searchPlace(main, "Mong Kok", 22.3193, 114.1694);
        waitFor(() -> "Mong Kok".equals(text(main, R.id.tv_profile_commute_place)));
        JsonObject stored = user("+85261234567");
        assertEquals("Mong Kok", stored.get("commute_place_name").getAsString());
        assertEquals(22.3193, stored.get("commute_latitude").getAsDouble(), 1e-6);
        assertEquals(main.getString(R.string.profile_saved), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void roommateProfileSwitch() throws IOException {
        // This user has no stored profile details. The switch stays off, and confirming the prompt
        // leads to `EditProfileActivity` instead.
        signIn("61234568");
        MainActivity main = openProfile();
        Switch roommate = main.findViewById(R.id.sw_profile_roommate);
        roommate.performClick();
        assertFalse(roommate.isChecked());
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(EditProfileActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // This user has a description, a preferred location and a profile image, which is enough
        // for the switch to turn on directly.
        String id = new JsonParser().parse(backend("POST", "data/users", "{\"phone_number\":\"+85261234567\","
                + "\"description\":\"Tidy\",\"preferred_location\":\"Sha Tin\"}")).getAsJsonObject().get("objectId").getAsString();
        String photo = new JsonParser().parse(backend("POST", "data/flat_images", "{\"url\":\"u/0-a.png\",\"name\":\"0-a.png\"}"))
                .getAsJsonObject().get("objectId").getAsString();
        backend("PUT", "data/users/" + id + "/profile_image", "[\"" + photo + "\"]");
        signIn("61234567");
        main = openProfile();
        roommate = main.findViewById(R.id.sw_profile_roommate);
        roommate.performClick();
        // The local user is updated asynchronously, so the test waits for it before checking the
        // backend record and the switch.
        waitFor(() -> Boolean.TRUE.equals(new UserManager().getUser().getRoommateProfile()));
        assertTrue(user("+85261234567").get("roommate_profile").getAsBoolean());
        assertTrue(roommate.isChecked());
    }

    @Test
    public void feedbackAndLanguage() throws IOException {
        signIn("61234567");
        MainActivity main = openProfile();
        click(main, R.id.tv_profile_feedback);
        Dialog feedback = ShadowDialog.getLatestDialog();
        ((EditText) feedback.findViewById(R.id.et_content_text)).setText("Great app");
        ((android.app.AlertDialog) feedback).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> main.getString(R.string.profile_feedback_sent).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(backend("GET", "data/feedback", null).contains("Great app"));
        String id = user("+85261234567").get("objectId").getAsString();
        // Linking the feedback to the user's relation may finish after the toast, hence the wait.
        waitFor(() -> backend("GET", "data/users/" + id + "?loadRelations=feedback", null).contains("Great app"));

        click(main, R.id.tv_profile_language);
        ListView languages = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Selecting position 1 stores language 2 at once, before the dialog is confirmed.
        languages.performItemClick(languages.getAdapter().getView(1, null, languages), 1, 1);
        assertEquals(2, UiHelper.getSavedLanguage());
        press(DialogInterface.BUTTON_POSITIVE);
        Intent restart = shadowOf(main).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        // Building the activity from the restart intent shows the saved language applied as the
        // French locale.
        MainActivity restarted = Robolectric.buildActivity(MainActivity.class, restart).setup().get();
        assertEquals(Locale.FRENCH, restarted.getResources().getConfiguration().getLocales().get(0));
        assertEquals("Lieu", text(restarted, R.id.btn_main_location));
        click(restarted, R.id.nav_profile);
        settle();
        // The label includes a no-break space before the colon, as French typography requires.
        assertEquals("Langue\u00A0: Français", text(restarted, R.id.tv_profile_language));
    }
}
