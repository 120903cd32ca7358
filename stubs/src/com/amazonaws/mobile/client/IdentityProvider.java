// Stand-in for the AWS Mobile Client's identity provider names (com.amazonaws.mobile.client.IdentityProvider).
// Not the library: the provider the app names, whose toString() is the provider's login key.
package com.amazonaws.mobile.client;

public enum IdentityProvider {
    FACEBOOK("graph.facebook.com");

    private final String key;

    IdentityProvider(String key) {
        this.key = key;
    }

    @Override
    public String toString() {
        return key;
    }
}
