package com.lantavel.android.roommate;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.lantavel.android.AppTest;
import com.lantavel.android.R;
import com.lantavel.android.main.activity.MainActivity;
import com.lantavel.android.potentialroommate.PotentialRoommateActivity;
import com.lantavel.android.potentialroommates.PotentialRoommatesActivity;
import com.lantavel.android.util.UserManager;

import org.junit.Test;

import java.time.Duration;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RoommateTest extends AppTest {

    @Test
    public void j19FindRoommateTabShowsNoticeGroupPagesAndRefreshes() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.nav_roommate);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.roommate_swipe_feature_will_be_available_soon),
                shadowOf(notice).getMessage().toString());
        WebView web = main.findViewById(R.id.wv_find_roommate);
        assertEquals("https://www.facebook.com/groups/667138480394908", shadowOf(web).getLastLoadedUrl());
        assertEquals(View.GONE, main.findViewById(R.id.find_roommate_card_stack_view).getVisibility());

        click(main, R.id.btn_find_roommate_facebook);
        assertEquals("https://www.facebook.com/groups/645307575913333", shadowOf(web).getLastLoadedUrl());

        View spinner = main.findViewById(R.id.pb_find_roommate_webview_loading);
        spinner.setVisibility(View.GONE);
        click(main, R.id.menu_main_refresh);
        assertEquals(1, shadowOf(web).getReloadInvocations());
        assertEquals(View.VISIBLE, spinner.getVisibility());
    }

    @Test
    public void j20PotentialRoommateContactAndRemove() throws Exception {
        signIn("62220001");
        String me = new UserManager().getUserEmail();
        String other = backend("POST", "data/users", "{\"phone_number\":\"+85298765432\",\"preferred_location\":\"Mong Kok\","
                + "\"budget\":8000,\"description\":\"Quiet\",\"roommate_profile\":true}").replaceAll(".*\"objectId\":\"([^\"]+)\".*", "$1");
        backend("PUT", "data/users/" + me + "/potential_roommates", "[\"" + other + "\"]");

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.nav_profile);
        settle();
        click(main, R.id.tv_profile_potential_roommates);
        PotentialRoommatesActivity list = Robolectric.buildActivity(PotentialRoommatesActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        RecyclerView rows = list.findViewById(R.id.rv_potential_roommates);
        waitFor(() -> rows.getAdapter().getItemCount() == 1);
        rows.measure(0, 0);
        rows.layout(0, 0, 480, 800);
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
        assertTrue(whatsApp.getDataString(), whatsApp.getDataString().startsWith("https://wa.me/+85298765432?text=Hi!%20I%20found"));

        assertTrue(shadowOf(profile).clickMenuItem(R.id.menu_potential_roommmate_remove));
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(profile::isFinishing);
        waitFor(() -> rows.getAdapter().getItemCount() == 0
                && list.findViewById(R.id.ll_potential_roommates_empty_holder).getVisibility() == View.VISIBLE);
        assertTrue(backend("GET", "data/users/" + me + "?loadRelations=potential_roommates", null)
                .contains("\"potential_roommates\":[]"));
    }
}
