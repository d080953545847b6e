// Stand-in for Firebase Auth: FirebaseAuthInvalidCredentialsException (a wrong or unknown code/number).
package com.google.firebase.auth;

import com.google.firebase.FirebaseException;

public class FirebaseAuthInvalidCredentialsException extends FirebaseException {

    FirebaseAuthInvalidCredentialsException(String message) {
        super(message);
    }
}
