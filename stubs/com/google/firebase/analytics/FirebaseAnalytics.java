// Stand-in for Firebase Analytics (com.google.firebase:firebase-analytics), which is not served here.
// It records what it is given (logged events, the user id, user properties) so that a test can read it.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FirebaseAnalytics {

    private static final FirebaseAnalytics INSTANCE = new FirebaseAnalytics();

    /** logged events in order: each the event's name and its parameters */
    public final List<Event> events = new ArrayList<>();
    public final Map<String, String> userProperties = new ConcurrentHashMap<>();
    public String userId;

    public static class Event {
        public final String name;
        public final Bundle params;

        Event(String name, Bundle params) {
            this.name = name;
            this.params = params;
        }
    }

    public static FirebaseAnalytics getInstance(Context context) {
        return INSTANCE;
    }

    /**
     * Only records the event, unlike Firebase Analytics, which sends it to Google's servers.
     */
    public synchronized void logEvent(String name, Bundle params) {
        events.add(new Event(name, params));
    }

    public void setUserId(String id) {
        userId = id;
    }

    public void setUserProperty(String name, String value) {
        if (value == null) {
            userProperties.remove(name);
        } else {
            userProperties.put(name, value);
        }
    }
}
