// Stand-in for Firebase Cloud Messaging (com.google.firebase.messaging.FirebaseMessaging).
// Not the library: no push server; topic (un)subscriptions are kept in a static set that tests can read, and
// each call returns an already-completed Task (the real play-services-tasks Task type).
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public final class FirebaseMessaging {

    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();
    private static final Set<String> SUBSCRIBED_TOPICS = new LinkedHashSet<>();

    private FirebaseMessaging() {
    }

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public Task<Void> subscribeToTopic(String topic) {
        synchronized (SUBSCRIBED_TOPICS) {
            SUBSCRIBED_TOPICS.add(topic);
        }
        return Tasks.forResult(null);
    }

    public Task<Void> unsubscribeFromTopic(String topic) {
        synchronized (SUBSCRIBED_TOPICS) {
            SUBSCRIBED_TOPICS.remove(topic);
        }
        return Tasks.forResult(null);
    }

    /** Test hook: the topics subscribed to in this process. */
    public static Set<String> getSubscribedTopics() {
        synchronized (SUBSCRIBED_TOPICS) {
            return Collections.unmodifiableSet(new LinkedHashSet<>(SUBSCRIBED_TOPICS));
        }
    }

    /** Test hook: forget all subscriptions. */
    public static void clearSubscribedTopics() {
        synchronized (SUBSCRIBED_TOPICS) {
            SUBSCRIBED_TOPICS.clear();
        }
    }
}
