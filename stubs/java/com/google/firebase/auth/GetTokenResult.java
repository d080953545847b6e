// Stand-in for Firebase Auth: GetTokenResult (an ID token issued for the signed-in user; the app reads
// nothing from it).
package com.google.firebase.auth;

public class GetTokenResult {
}
