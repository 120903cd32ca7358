// Stand-in for Firebase Auth's credential (com.google.firebase.auth.AuthCredential).
// Not the library: a plain value naming the provider and carrying its token.
package com.google.firebase.auth;

public class AuthCredential {

    private final String provider;
    private final String idToken;

    AuthCredential(String provider, String idToken) {
        this.provider = provider;
        this.idToken = idToken;
    }

    public String getProvider() {
        return provider;
    }

    String getIdToken() {
        return idToken;
    }
}
