// Stand-in for Firebase: FirebaseException (base of the Firebase service errors).
package com.google.firebase;

public class FirebaseException extends Exception {

    public FirebaseException(String message) {
        super(message);
    }
}
