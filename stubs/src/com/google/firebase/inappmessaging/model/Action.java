// Stand-in for Firebase In-App Messaging's action model (com.google.firebase.inappmessaging.model.Action).
// Not the library: a plain value holding the tapped action's URL (may be null).
package com.google.firebase.inappmessaging.model;

public class Action {

    private final String actionUrl;

    public Action(String actionUrl) {
        this.actionUrl = actionUrl;
    }

    public String getActionUrl() {
        return actionUrl;
    }
}
