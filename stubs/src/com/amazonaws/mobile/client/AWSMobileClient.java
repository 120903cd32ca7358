// Stand-in for the AWS Mobile Client (com.amazonaws.mobile.client.AWSMobileClient).
// Not the library: no AWS service is asked. initialize gives this installation a local identity id (kept in
// SharedPreferences "aws_mobile_client_stand_in"); federatedSignIn accepts any non-empty token and records the
// provider; signOut forgets it. Callbacks run at once on the calling thread.
package com.amazonaws.mobile.client;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * One process-wide instance holds the identity id and provider under its own lock. Until
 * initialize has run, prefs is null, so federatedSignIn keeps its state in memory only and signOut
 * clears just the field. signOut leaves the identity id in place.
 */
public final class AWSMobileClient {

    private static final String PREFS = "aws_mobile_client_stand_in";
    private static final String KEY_IDENTITY_ID = "identityId";
    private static final String KEY_PROVIDER = "federatedProvider";
    private static final AWSMobileClient INSTANCE = new AWSMobileClient();

    private SharedPreferences prefs;
    private String identityId;
    private String federatedProvider;

    private AWSMobileClient() {
    }

    public static AWSMobileClient getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context, Callback<UserStateDetails> callback) {
        UserStateDetails details;
        try {
            synchronized (this) {
                Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
                prefs = app.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
                identityId = prefs.getString(KEY_IDENTITY_ID, null);
                if (identityId == null) {
                    identityId = "eu-central-1:" + UUID.randomUUID();
                    prefs.edit().putString(KEY_IDENTITY_ID, identityId).apply();
                }
                federatedProvider = prefs.getString(KEY_PROVIDER, null);
                details = new UserStateDetails(federatedProvider != null ? UserState.SIGNED_IN : UserState.SIGNED_OUT);
            }
        } catch (RuntimeException e) {
            callback.onError(e);
            return;
        }
        callback.onResult(details);
    }

    public void federatedSignIn(String providerName, String token, Callback<UserStateDetails> callback) {
        if (providerName == null || providerName.isEmpty() || token == null || token.isEmpty() || "null".equals(token)) {
            callback.onError(new Exception("Sign-in needs a provider and a token"));
            return;
        }
        synchronized (this) {
            federatedProvider = providerName;
            if (identityId == null) {
                identityId = "eu-central-1:" + UUID.randomUUID();
            }
            if (prefs != null) {
                prefs.edit().putString(KEY_PROVIDER, providerName).putString(KEY_IDENTITY_ID, identityId).apply();
            }
        }
        callback.onResult(new UserStateDetails(UserState.SIGNED_IN));
    }

    /** Null until initialize or federatedSignIn has run. */
    public synchronized String getIdentityId() {
        return identityId;
    }

    public synchronized void signOut() {
        federatedProvider = null;
        if (prefs != null) {
            prefs.edit().remove(KEY_PROVIDER).apply();
        }
    }
}
