package com.lantavel.android.submitenquiry;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.widget.TextView;

import com.lantavel.android.AppTest;
import com.lantavel.android.R;
import com.lantavel.android.main.activity.MainActivity;
import com.lantavel.android.util.UserManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class EnquiryTest extends AppTest {

    @Test
    public void submitEnquiryWithPlaceAndDate() throws Exception {
        signIn("63330001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.nav_profile);
        settle();
        click(main, R.id.tv_profile_submit_enquiry);
        SubmitEnquiryActivity a = Robolectric.buildActivity(SubmitEnquiryActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals("+85263330001", text(a, R.id.et_submit_enquiry_contact));

        click(a, R.id.btn_sticky_button);
        assertEquals("Please input number of bedrooms\nPlease input location\nPlease input your budget\n"
                + "Please input move in date", ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString().trim());

        click(a, R.id.et_submit_enquiry_location);
        searchPlace(a, "Mong Kok", 22.3193, 114.1694);
        assertEquals("Mong Kok", text(a, R.id.et_submit_enquiry_location));

        click(a, R.id.et_submit_enquiry_move_in_date);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(2031, 2, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        String date = text(a, R.id.et_submit_enquiry_move_in_date);
        assertTrue(date, date.contains("05 - March"));

        type(a, R.id.et_submit_enquiry_bedrooms, "2");
        type(a, R.id.et_submit_enquiry_budget, "12000");
        click(a, R.id.btn_sticky_button);
        waitFor(a::isFinishing);
        String stored = backend("GET", "data/enquiry", null);
        assertTrue(stored, stored.contains("\"location\":\"Mong Kok\"") && stored.contains("\"bedrooms\":\"2\"")
                && stored.contains("\"budget\":\"12000\"") && stored.contains("\"move_in_date\":\"" + date + "\""));
        String id = stored.replaceAll(".*\"objectId\":\"([^\"]+)\".*", "$1");
        waitFor(() -> backend("GET", "data/users/" + new UserManager().getUserId() + "?loadRelations=enquiries", null).contains(id));
    }

    private static String text(SubmitEnquiryActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
