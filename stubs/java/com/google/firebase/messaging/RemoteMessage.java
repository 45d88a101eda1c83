// Stand-in for Firebase Cloud Messaging's com.google.firebase.messaging.RemoteMessage (not served
// here): one data message, with the members MyFirebaseMessagingService reads. No push server:
// a message is made from its data map (e.g. by the start's push command).
package com.google.firebase.messaging;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class RemoteMessage {

    private final String from;
    private final Map<String, String> data;

    public RemoteMessage(Map<String, String> data) {
        this(null, data);
    }

    public RemoteMessage(String from, Map<String, String> data) {
        this.from = from;
        this.data = Collections.unmodifiableMap(new HashMap<>(data == null ? Collections.<String, String>emptyMap() : data));
    }

    /** Sender id or "/topics/NAME"; null when not given. */
    public String getFrom() {
        return from;
    }

    /** The message's data payload; empty, never null. */
    public Map<String, String> getData() {
        return data;
    }
}
