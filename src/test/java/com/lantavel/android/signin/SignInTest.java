package com.lantavel.android.signin;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.lantavel.android.AppTest;
import com.lantavel.android.R;
import com.lantavel.android.util.UserManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

public class SignInTest extends AppTest {

    @Test
    public void signInWithPhoneAndSmsCode() {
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
        // The resend countdown stops with the screen.
        TextView resend = activity.findViewById(R.id.tv_sign_in_resend_code);
        String shown = resend.getText().toString();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(shown, resend.getText().toString());
    }

    @Test
    public void resendCodeAfterCountdownAndClear() {
        SignInActivity activity = Robolectric.buildActivity(SignInActivity.class).setup().get();
        type(activity, R.id.tiet_sign_in_phone_number, "61234567");
        click(activity, R.id.btn_sign_in_get_code);
        settle();
        assertTrue(shadowOf(activity).clickMenuItem(R.id.menu_sign_in_clear));
        assertEquals("", ((TextView) activity.findViewById(R.id.tiet_sign_in_phone_number)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.til_sign_in_verification_code).getVisibility());

        type(activity, R.id.tiet_sign_in_phone_number, "61234568");
        click(activity, R.id.btn_sign_in_get_code);
        settle();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(61));
        int sent = ShadowLog.getLogsForTag("PhoneAuthProvider").size();
        click(activity, R.id.tv_sign_in_resend_code);
        settle();
        assertEquals(sent + 1, ShadowLog.getLogsForTag("PhoneAuthProvider").size());
        type(activity, R.id.tiet_sign_in_verification_code, lastSmsCode());
        click(activity, R.id.btn_sign_in_sign_in);
        waitFor(activity::isFinishing);
        assertEquals("+85261234568", new UserManager().getUser().getPhoneNumber());
    }

    /**
     * Resend only once the countdown is over (the link's colour tells), and only the newest code counts; clear stops the
     * countdown; a backend out of reach is reported.
     */
    @Test
    public void resendAndClearRules() {
        SignInActivity activity = Robolectric.buildActivity(SignInActivity.class).setup().get();
        View resend = activity.findViewById(R.id.tv_sign_in_resend_code);
        type(activity, R.id.tiet_sign_in_phone_number, "61234567");
        click(activity, R.id.btn_sign_in_get_code);
        settle();
        assertFalse(resend.isEnabled());
        assertFalse(activity.findViewById(R.id.tiet_sign_in_phone_number).isEnabled());
        int waiting = ((TextView) resend).getCurrentTextColor();
        String first = lastSmsCode();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(resend.isEnabled());
        // The link looks different once it can be tapped.
        assertNotEquals(waiting, ((TextView) resend).getCurrentTextColor());
        click(activity, R.id.tv_sign_in_resend_code);
        settle();
        assertFalse(resend.isEnabled());
        assertNotEquals(first, lastSmsCode());
        type(activity, R.id.tiet_sign_in_verification_code, first);
        click(activity, R.id.btn_sign_in_sign_in);
        settle();
        assertEquals(activity.getString(R.string.verification_code_is_invalid), ShadowToast.getTextOfLatestToast());

        shadowOf(activity).clickMenuItem(R.id.menu_sign_in_clear);
        assertTrue(activity.findViewById(R.id.btn_sign_in_get_code).isEnabled());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertFalse(resend.isEnabled());
        assertFalse(new UserManager().isLoggedIn());

        server.stop();
        type(activity, R.id.tiet_sign_in_phone_number, "61234567");
        click(activity, R.id.btn_sign_in_get_code);
        settle();
        type(activity, R.id.tiet_sign_in_verification_code, lastSmsCode());
        click(activity, R.id.btn_sign_in_sign_in);
        waitFor(() -> activity.getString(R.string.cannot_verify).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(activity.isFinishing());
    }
}
