// Stand-in for firebase-messaging's RemoteMessage (see FirebaseMessaging): a push's data and priority.
package com.google.firebase.messaging;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {
    public static final int PRIORITY_UNKNOWN = 0;
    public static final int PRIORITY_HIGH = 1;
    public static final int PRIORITY_NORMAL = 2;

    private final Map<String, String> data;
    private final int priority;

    RemoteMessage(Map<String, String> data, int priority) {
        this.data = Collections.unmodifiableMap(new HashMap<>(data));
        this.priority = priority;
    }

    public Map<String, String> getData() {
        return data;
    }

    public int getPriority() {
        return priority;
    }

    /**
     * Always equals getPriority in this stub; in Firebase, a high-priority message that gets
     * deprioritized reports a lower getPriority than this.
     */
    public int getOriginalPriority() {
        return priority;
    }
}
