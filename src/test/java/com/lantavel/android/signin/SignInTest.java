package com.lantavel.android.signin;

import android.app.Activity;
import android.widget.TextView;

import com.lantavel.android.AppTest;
import com.lantavel.android.R;
import com.lantavel.android.util.UserManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SignInTest extends AppTest {

    @Test
    public void j1SignInWithPhoneAndSmsCode() {
        SignInActivity activity = Robolectric.buildActivity(SignInActivity.class).setup().get();
        assertEquals("+852", ((TextView) activity.findViewById(R.id.tv_sign_in_country_code)).getText().toString());

        click(activity, R.id.btn_sign_in_get_code);
        assertEquals(activity.getString(R.string.input_phone_number), ShadowToast.getTextOfLatestToast());

        type(activity, R.id.tiet_sign_in_phone_number, "61234567");
        click(activity, R.id.btn_sign_in_get_code);
        settle();
        String code = lastSmsCode();
        type(activity, R.id.tiet_sign_in_verification_code, code.equals("000000") ? "111111" : "000000");
        click(activity, R.id.btn_sign_in_sign_in);
        settle();
        assertEquals(activity.getString(R.string.verification_code_is_invalid), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        type(activity, R.id.tiet_sign_in_verification_code, code);
        click(activity, R.id.btn_sign_in_sign_in);
        waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("+85261234567", new UserManager().getUser().getPhoneNumber());
        assertTrue(new UserManager().isLoggedIn());
    }
}
