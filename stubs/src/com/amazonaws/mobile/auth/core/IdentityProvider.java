// Stand-in for the AWS Mobile auth-core identity provider (com.amazonaws.mobile.auth.core.IdentityProvider).
// Not the library: the one member the app reads.
package com.amazonaws.mobile.auth.core;

public interface IdentityProvider {
    String getToken();
}
