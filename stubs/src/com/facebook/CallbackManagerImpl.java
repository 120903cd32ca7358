// Stand-in helper for the Facebook SDK's callback manager (implements com.facebook.CallbackManager).
// Not the library: holds the login callback and turns a login result Intent from the stand-in LoginManager
// into onSuccess (a result with a token) or onCancel.
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import com.facebook.login.LoginResult;

public final class CallbackManagerImpl implements CallbackManager {

    /** Request code of the stand-in login "screen" result. */
    public static final int LOGIN_REQUEST_CODE = 0xFACE;
    /** Extra of a login result Intent: the access token. */
    public static final String EXTRA_TOKEN = "facebookStandIn.token";

    private FacebookCallback<LoginResult> loginCallback;

    public synchronized void registerLoginCallback(FacebookCallback<LoginResult> callback) {
        loginCallback = callback;
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != LOGIN_REQUEST_CODE) {
            return false;
        }
        FacebookCallback<LoginResult> callback;
        synchronized (this) {
            callback = loginCallback;
        }
        if (callback == null) {
            return false;
        }
        String token = data == null ? null : data.getStringExtra(EXTRA_TOKEN);
        if (resultCode == Activity.RESULT_OK && token != null) {
            callback.onSuccess(new LoginResult(new AccessToken(token)));
        } else {
            callback.onCancel();
        }
        return true;
    }
}
