// Stand-in for the Facebook Graph API request (com.facebook.GraphRequest).
// Not the library: the Graph API cannot be reached from here. A "me" request answers, on the main thread,
// with the fixed placeholder account that the stand-in LoginManager signs in (no user's data): its id,
// first_name, last_name and email.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public final class GraphRequest {

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject obj, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public Bundle getParameters() {
        return parameters;
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                JSONObject answer = new JSONObject();
                try {
                    answer.put("id", "1000000000000001");
                    answer.put("first_name", "Deneme");
                    answer.put("last_name", "Kullanıcı");
                    answer.put("email", "deneme.kullanici@example.com");
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
                if (callback != null) {
                    callback.onCompleted(answer, new GraphResponse(answer, null));
                }
            }
        });
    }
}
