// Stand-in for the Facebook SDK's access token (com.facebook.AccessToken).
// Not the library: a plain value holding the token string.
package com.facebook;

public final class AccessToken {

    private final String token;

    public AccessToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
