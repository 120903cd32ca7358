// Stand-in for the Facebook Graph API response (com.facebook.GraphResponse).
// Not the library: a plain value holding the answered object or an error message.
package com.facebook;

import org.json.JSONObject;

public final class GraphResponse {

    private final JSONObject jsonObject;
    private final String errorMessage;

    GraphResponse(JSONObject jsonObject, String errorMessage) {
        this.jsonObject = jsonObject;
        this.errorMessage = errorMessage;
    }

    public JSONObject getJSONObject() {
        return jsonObject;
    }

    @Override
    public String toString() {
        return "{GraphResponse: " + (errorMessage != null ? "error: " + errorMessage : String.valueOf(jsonObject)) + "}";
    }
}
