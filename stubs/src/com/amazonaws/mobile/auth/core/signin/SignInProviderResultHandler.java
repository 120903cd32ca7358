// Stand-in for the AWS Mobile auth-core sign-in result handler (com.amazonaws.mobile.auth.core.signin.SignInProviderResultHandler).
// Not the library: the interface the app implements.
package com.amazonaws.mobile.auth.core.signin;

import com.amazonaws.mobile.auth.core.IdentityProvider;

public interface SignInProviderResultHandler {
    void onSuccess(IdentityProvider provider);

    void onCancel(IdentityProvider provider);

    void onError(IdentityProvider provider, Exception ex);
}
