// Stand-in for the Facebook Graph API request (com.facebook.GraphRequest).
// Not the library: the Graph API cannot be reached from here. A "me" request answers, on the main thread,
// with the object a test set through setMeResult, or with no object and an error when none was set.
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

    private static volatile JSONObject meResult;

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
                JSONObject answer = null;
                String error = null;
                JSONObject set = meResult;
                if (set == null) {
                    error = "The Graph API is not reachable";
                } else {
                    try {
                        answer = new JSONObject(set.toString());
                    } catch (JSONException e) {
                        error = e.getMessage();
                    }
                }
                if (callback != null) {
                    callback.onCompleted(answer, new GraphResponse(answer, error));
                }
            }
        });
    }

    /** Test hook: the object that "me" requests answer with from now on (null: they fail). */
    public static void setMeResult(JSONObject me) {
        meResult = me;
    }
}
