// Stand-in for Firebase Installations' token result (com.google.firebase.installations.InstallationTokenResult).
// Not the library: a plain holder of a token made on this machine.
package com.google.firebase.installations;

public final class InstallationTokenResult {

    private final String token;

    public InstallationTokenResult(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
