// Stand-in for Google Sign-In's own sign-in activity (the library's SignInHubActivity, which its AAR manifest
// declares). Not the library: no Google account is asked for. It signs in a fixed placeholder account (no
// user's data) and returns it as its result at once. Declared in src/main/AndroidManifest.xml, since no AAR
// manifest is merged here.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.os.Bundle;

public final class SignInActivity extends Activity {

    private static final GoogleSignInAccount ACCOUNT = new GoogleSignInAccount(
            "stand-in-google-id-token", "Deneme Kullanıcı", "deneme.kullanici@example.com");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_OK, GoogleSignIn.createResultIntent(ACCOUNT));
        finish();
    }
}
