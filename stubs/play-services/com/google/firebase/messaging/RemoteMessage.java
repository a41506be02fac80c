// Stand-in for Firebase Cloud Messaging: a push message with a data map and an optional notification (title, body).
package com.google.firebase.messaging;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {

    public static class Notification {
        private final String title;
        private final String body;

        public Notification(String title, String body) {
            this.title = title;
            this.body = body;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }
    }

    private final String from;
    private final Map<String, String> data;
    private final Notification notification;

    /** A message from the sender {@code from}; with no title and no body it has no notification part. */
    public RemoteMessage(String from, Map<String, String> data, String title, String body) {
        this.from = from;
        this.data = Collections.unmodifiableMap(data == null ? new HashMap<String, String>() : new HashMap<>(data));
        // Only a title or body makes a notification here; real messages count other notification
        // keys too.
        this.notification = (title == null && body == null) ? null : new Notification(title, body);
    }

    public RemoteMessage(Map<String, String> data, String title, String body) {
        this(null, data, title, body);
    }

    public String getFrom() {
        return from;
    }

    public Map<String, String> getData() {
        return data;
    }

    public Notification getNotification() {
        return notification;
    }
}
