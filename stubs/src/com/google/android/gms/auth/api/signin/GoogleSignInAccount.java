// Stand-in for a Google Sign-In account (com.google.android.gms.auth.api.signin.GoogleSignInAccount).
// Not the library: a plain value. The stand-in SignInActivity returns a fixed placeholder one.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {

    private final String idToken;
    private final String displayName;
    private final String email;

    public GoogleSignInAccount(String idToken, String displayName, String email) {
        this.idToken = idToken;
        this.displayName = displayName;
        this.email = email;
    }

    public String getIdToken() {
        return idToken;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getEmail() {
        return email;
    }
}
