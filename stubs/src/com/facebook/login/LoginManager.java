// Stand-in for the Facebook login manager (com.facebook.login.LoginManager).
// Not the library: Facebook's login screen and servers cannot be reached from here. A login hands a result
// straight back to the fragment's onActivityResult (as a finished login screen would), which the app passes
// to its CallbackManager: an error by default, or success with the result a test set through
// setNextLoginResult (used once).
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
    private static LoginResult nextLoginResult;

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
        final LoginResult result;
        synchronized (LoginManager.class) {
            result = nextLoginResult;
            nextLoginResult = null;
        }
        final Intent data = new Intent();
        final int resultCode;
        if (result != null && result.getAccessToken() != null) {
            data.putExtra(CallbackManagerImpl.EXTRA_TOKEN, result.getAccessToken().getToken());
            resultCode = Activity.RESULT_OK;
        } else {
            data.putExtra(CallbackManagerImpl.EXTRA_ERROR, "Facebook login is not available on this machine");
            resultCode = Activity.RESULT_CANCELED;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            @SuppressWarnings("deprecation")
            public void run() {
                if (fragment.isAdded()) {
                    fragment.onActivityResult(CallbackManagerImpl.LOGIN_REQUEST_CODE, resultCode, data);
                }
            }
        });
    }

    /** Nothing is kept for a login here, so there is nothing to forget. */
    public void logOut() {
    }

    /** Test hook: the next login succeeds with this result (null: it reports an error, the default). */
    public static synchronized void setNextLoginResult(LoginResult result) {
        nextLoginResult = result;
    }
}
