// Stand-in for Firebase Auth's Google provider (com.google.firebase.auth.GoogleAuthProvider).
// Not the library: makes a plain AuthCredential from a Google id token.
package com.google.firebase.auth;

public final class GoogleAuthProvider {

    public static final String PROVIDER_ID = "google.com";

    private GoogleAuthProvider() {
    }

    public static AuthCredential getCredential(String idToken, String accessToken) {
        return new AuthCredential(PROVIDER_ID, idToken != null ? idToken : accessToken);
    }
}
