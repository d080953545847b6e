/*
 * Tests the profile editing screen: picking a gallery picture, entering location, budget and
 * description, saving, and reading the stored user back from the backend. fill types the three
 * fields and presses the sticky button. When input is invalid, a dialog lists each missing item,
 * and missing reads that list. The validation test also covers a user who already has a stored
 * picture, and a save whose picture link fails because the account was deleted in between.
 */
package com.lantavel.android.editprofile;

import android.graphics.Bitmap;
import android.os.Environment;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lantavel.android.AppTest;
import com.lantavel.android.R;
import com.lantavel.android.util.UserManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class EditProfileTest extends AppTest {

    private static EditProfileActivity open() {
        return Robolectric.buildActivity(EditProfileActivity.class).setup().get();
    }

    /** Puts a real PNG in the gallery and picks it through the picker dialog. */
    private static void pickPicture(EditProfileActivity activity) throws IOException {
        // Writes an 8x8 PNG into the app's external pictures directory so the picker returns a
        // real file; its name me.png is later stored as 0-me.png.
        File file = new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "me.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        click(activity, R.id.fl_edit_profile_image_holder);
        settle();
        // The picker is an AlertDialog list; the first entry is clicked through its adapter view.
        ListView list = ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
    }

    private static void fill(EditProfileActivity activity, String location, String budget, String description) {
        type(activity, R.id.tiet_edit_profile_location, location);
        type(activity, R.id.tiet_edit_profile_budget, budget);
        type(activity, R.id.tiet_edit_profile_description, description);
        click(activity, R.id.btn_sticky_button);
    }

    private static String missing() {
        // The dialog message holds one line per missing item, each ending in "\n".
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        return message.getText().toString();
    }

    private static JsonObject user(String phone) throws IOException {
        // Takes the first user matching the phone number; an empty result makes get(0) throw.
        return new JsonParser().parse(backend("GET", "data/users?where=phone_number=" + phone, null))
                .getAsJsonArray().get(0).getAsJsonObject();
    }

    @Test
    public void editProfileWithGalleryPicture() throws IOException {
        signIn("61234567");
        EditProfileActivity activity = open();
        pickPicture(activity);
        fill(activity, "Sai Kung", "8000", "Quiet, cooks");
        waitFor(activity::isFinishing);
        JsonObject stored = user("+85261234567");
        assertEquals("Sai Kung", stored.get("preferred_location").getAsString());
        assertEquals(8000, stored.get("budget").getAsInt());
        assertEquals("Quiet, cooks", stored.get("description").getAsString());
        String url = stored.getAsJsonObject("profile_image").get("url").getAsString();
        // The stored file name gains a "0-" prefix, and the local UserManager reports that same
        // name.
        assertTrue(url.endsWith("/0-me.png"));
        // Cuts the host off the URL so the path from "files/" can be fetched through backend; a
        // non-empty body shows the file was uploaded.
        assertFalse(backend("GET", url.substring(url.indexOf("files/")), null).isEmpty());
        assertEquals("0-me.png", new UserManager().getProfileImageName());
    }

    /** Each missing item is named in the dialog; a stored picture needs no new one; no budget shows empty. */
    @Test
    public void editProfileValidation() throws IOException {
        signIn("61234567");
        EditProfileActivity activity = open();
        // A profile with no budget shows an empty field, not "0".
        assertEquals("", ((TextView) activity.findViewById(R.id.tiet_edit_profile_budget)).getText().toString());
        fill(activity, "", "", "");
        // All four messages are listed in this order: picture, location, budget, description.
        assertEquals(activity.getString(R.string.please_upload_profile_picture) + "\n"
                + activity.getString(R.string.enter_preferred_location_in_hk) + "\n"
                + activity.getString(R.string.enter_your_budget) + "\n"
                + activity.getString(R.string.enter_description) + "\n", missing());
        assertEquals(activity.getString(R.string.missing_information), ((TextView) ShadowDialog.getLatestDialog()
                .findViewById(R.id.alertTitle)).getText().toString());

        pickPicture(activity);
        // With the picture, location and description given, "12k" (not a number) and then "0" each
        // leave only the budget message.
        fill(activity, "Tai Po", "12k", "Early riser");
        assertEquals(activity.getString(R.string.enter_your_budget) + "\n", missing());
        fill(activity, "Tai Po", "0", "Early riser");
        assertEquals(activity.getString(R.string.enter_your_budget) + "\n", missing());

        // A second user is seeded with a profile_image relation to an existing image record, so
        // saving needs no new pick.
        String id = new JsonParser().parse(backend("POST", "data/users", "{\"phone_number\":\"+85261234568\"}"))
                .getAsJsonObject().get("objectId").getAsString();
        String photo = new JsonParser().parse(backend("POST", "data/flat_images", "{\"url\":\"u/0-a.png\",\"name\":\"0-a.png\"}"))
                .getAsJsonObject().get("objectId").getAsString();
        backend("PUT", "data/users/" + id + "/profile_image", "[\"" + photo + "\"]");
        signIn("61234568");
        activity = open();
        fill(activity, "Tai Po", "9000", "Early riser");
        waitFor(activity::isFinishing);
        assertEquals(9000, user("+85261234568").get("budget").getAsInt());
        assertEquals("0-a.png", new UserManager().getProfileImageName());
        // The image count stays at one, so saving reused the stored picture instead of uploading
        // another.
        assertEquals("1", backend("GET", "data/flat_images/count", null));

        // A picture that can't be linked (the account is gone) hides the spinner and keeps the screen.
        EditProfileActivity retry = open();
        pickPicture(retry);
        // The account is deleted between picking and saving, so linking the new picture fails.
        backend("DELETE", "data/users/" + id, null);
        fill(retry, "Tai Po", "9000", "Early riser");
        waitFor(() -> retry.getString(R.string.cant_update_profile).equals(ShadowToast.getTextOfLatestToast()));
        // The latest dialog here is the progress dialog, and it must be dismissed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(retry.isFinishing());
    }
}
