// Stand-in for the AWS Mobile auth-google sign-in provider (com.amazonaws.mobile.auth.google.GoogleSignInProvider).
// Not the library: Google sign-in through AWS cannot happen here. It holds no token, and a button it is given
// reports an error to the handler when clicked.
package com.amazonaws.mobile.auth.google;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.amazonaws.mobile.auth.core.IdentityProvider;
import com.amazonaws.mobile.auth.core.signin.SignInProviderResultHandler;
import com.amazonaws.mobile.config.AWSConfiguration;

public class GoogleSignInProvider implements IdentityProvider {

    public GoogleSignInProvider() {
    }

    public void initialize(Context context, AWSConfiguration configuration) {
    }

    public View.OnClickListener initializeSignInButton(Activity activity, View button,
                                                       final SignInProviderResultHandler resultHandler) {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resultHandler.onError(GoogleSignInProvider.this,
                        new Exception("Google sign-in through AWS is not available on this machine"));
            }
        };
        button.setOnClickListener(listener);
        return listener;
    }

    @Override
    public String getToken() {
        return null;
    }
}
