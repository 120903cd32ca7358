// Stand-in for Google Sign-In (com.google.android.gms.auth.api.signin.GoogleSignIn).
// Not the library: reads the account out of the result Intent of the stand-in SignInActivity (made by
// createResultIntent); any other Intent gives a Task failed with ApiException(CANCELED), as a cancelled sign-in does.
// Task and ApiException are the real served classes (play-services-tasks, play-services-basement).
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignIn {

    private static final String EXTRA_SIGNED_IN = "googleSignInStandIn.signedIn";
    private static final String EXTRA_ID_TOKEN = "googleSignInStandIn.idToken";
    private static final String EXTRA_DISPLAY_NAME = "googleSignInStandIn.displayName";
    private static final String EXTRA_EMAIL = "googleSignInStandIn.email";

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient(context, options);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data == null || !data.getBooleanExtra(EXTRA_SIGNED_IN, false)) {
            return Tasks.forException(new ApiException(new Status(CommonStatusCodes.CANCELED, "Sign-in cancelled")));
        }
        return Tasks.forResult(new GoogleSignInAccount(
                data.getStringExtra(EXTRA_ID_TOKEN),
                data.getStringExtra(EXTRA_DISPLAY_NAME),
                data.getStringExtra(EXTRA_EMAIL)));
    }

    /** The result Intent of a sign-in that succeeded with the given account. */
    static Intent createResultIntent(GoogleSignInAccount account) {
        Intent intent = new Intent();
        intent.putExtra(EXTRA_SIGNED_IN, true);
        intent.putExtra(EXTRA_ID_TOKEN, account.getIdToken());
        intent.putExtra(EXTRA_DISPLAY_NAME, account.getDisplayName());
        intent.putExtra(EXTRA_EMAIL, account.getEmail());
        return intent;
    }
}
