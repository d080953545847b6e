/*
 * Defines the two sides of phone sign-in: the view receives results, countdown seconds and loading
 * state, while the presenter takes requests to send, resend and check codes and to reset.
 */
package com.lantavel.android.signin;

import android.app.Activity;

public interface SignInContract {
    interface SignInView {
        void onSignInSuccess(String phoneNumber);

        void onInvalidCode();

        void showResendCountdown(int seconds);

        void showLoading(boolean active);

        void onVerificationError();
    }

    interface Presenter {
        void requestCode(String phoneNumber, Activity activity);

        void resendCode(String phoneNumber, Activity activity);

        void verifyCode(String code);

        void reset();
    }
}
