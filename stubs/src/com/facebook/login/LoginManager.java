// Stand-in for the Facebook login manager (com.facebook.login.LoginManager).
// Not the library: Facebook's login screen and servers cannot be reached from here. A login signs in a fixed
// placeholder account at once (no user's data): it hands a successful result with a stand-in access token
// straight back to the fragment's onActivityResult (as a finished login screen would), which the app passes
// to its CallbackManager. GraphRequest's "me" answers with the same placeholder account.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.facebook.CallbackManager;
import com.facebook.CallbackManagerImpl;
import com.facebook.FacebookCallback;

import java.util.Collection;

public final class LoginManager {

    private static final LoginManager INSTANCE = new LoginManager();
    /** The stand-in access token of the placeholder account. */
    private static final String TOKEN = "stand-in-facebook-token";

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        if (callbackManager instanceof CallbackManagerImpl) {
            ((CallbackManagerImpl) callbackManager).registerLoginCallback(callback);
        }
    }

    public void logInWithReadPermissions(final Fragment fragment, Collection<String> permissions) {
        final Intent data = new Intent();
        data.putExtra(CallbackManagerImpl.EXTRA_TOKEN, TOKEN);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            @SuppressWarnings("deprecation")
            public void run() {
                if (fragment.isAdded()) {
                    fragment.onActivityResult(CallbackManagerImpl.LOGIN_REQUEST_CODE, Activity.RESULT_OK, data);
                }
            }
        });
    }

    /** Nothing is kept for a login here, so there is nothing to forget. */
    public void logOut() {
    }
}
