// Stand-in for Firebase Auth: GetTokenResult (an ID token issued for the signed-in user).
package com.google.firebase.auth;

public class GetTokenResult {
    private final String token;

    GetTokenResult(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
