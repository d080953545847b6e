/*
 * Mutable holder for a Firebase phone-auth verification ID, which starts as an empty string rather
 * than null, and a ForceResendingToken, which stays null until setResendToken is called.
 */
package com.lantavel.android.model;

import com.google.firebase.auth.PhoneAuthProvider;

public class PhoneVerificationState {

    private String verificationId = "";
    private PhoneAuthProvider.ForceResendingToken resendToken;

    public String getVerificationId() {
        return verificationId;
    }

    public void setVerificationId(String verificationId) {
        this.verificationId = verificationId;
    }

    public PhoneAuthProvider.ForceResendingToken getResendToken() {
        return resendToken;
    }

    public void setResendToken(PhoneAuthProvider.ForceResendingToken resendToken) {
        this.resendToken = resendToken;
    }
}
