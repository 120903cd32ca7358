// Stand-in for Firebase Auth's sign-in result (com.google.firebase.auth.AuthResult).
// Not the library: a plain holder of the signed-in user.
package com.google.firebase.auth;

public class AuthResult {

    private final FirebaseUser user;

    public AuthResult(FirebaseUser user) {
        this.user = user;
    }

    public FirebaseUser getUser() {
        return user;
    }
}
