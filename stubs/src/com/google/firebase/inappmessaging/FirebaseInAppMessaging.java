// Stand-in for Firebase In-App Messaging (com.google.firebase.inappmessaging.FirebaseInAppMessaging).
// Not the library: no campaigns are fetched or shown. Click listeners are kept, and a click on a message
// can be handed to them with deliverClick (the public hook for tests and runs).
package com.google.firebase.inappmessaging;

import com.google.firebase.inappmessaging.model.Action;
import com.google.firebase.inappmessaging.model.InAppMessage;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public final class FirebaseInAppMessaging {

    private static final FirebaseInAppMessaging INSTANCE = new FirebaseInAppMessaging();

    // A set: adding the same listener again (the app does, from two screens) does not make it fire twice.
    private final Set<FirebaseInAppMessagingClickListener> clickListeners = new LinkedHashSet<>();

    private FirebaseInAppMessaging() {
    }

    public static FirebaseInAppMessaging getInstance() {
        return INSTANCE;
    }

    public synchronized void addClickListener(FirebaseInAppMessagingClickListener listener) {
        if (listener != null) {
            clickListeners.add(listener);
        }
    }

    /** Test hook: hands a click on the given message and action to every registered click listener. */
    public void deliverClick(InAppMessage message, Action action) {
        List<FirebaseInAppMessagingClickListener> listeners;
        synchronized (this) {
            listeners = new ArrayList<>(clickListeners);
        }
        for (FirebaseInAppMessagingClickListener listener : listeners) {
            listener.messageClicked(message, action);
        }
    }

    /** Test hook: the click listeners registered so far. */
    public synchronized List<FirebaseInAppMessagingClickListener> getClickListeners() {
        return new ArrayList<>(clickListeners);
    }
}
