/*
 * Stand-in for the studio's event-tracker SDK: it sends nothing, it logs each event and keeps
 * the last 100 (name and data, newest last) in TrackerService.events for tests to look at.
 */
package org.pelrirel.android.sdk.tracker;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class TrackerService {

    private static final String TAG = TrackerService.class.getSimpleName();

    public static final List<Event> events = Collections.synchronizedList(new ArrayList<Event>());

    public static class Event {
        public final String name;
        public final Map<String, Object> data;

        Event(String name, Map<String, Object> data) {
            this.name = name;
            this.data = data;
        }
    }

    private final String url;

    TrackerService(String url) {
        this.url = url;
    }

    public void trackEvent(String name, Map<String, Object> data) {
        Log.i(TAG, "event " + name + " " + data + " (not sent to " + url + ")");
        synchronized (events) {
            events.add(new Event(name, data));
            if (events.size() > 100) {
                events.remove(0);
            }
        }
    }

    public void onResume() {
        Log.i(TAG, "resumed");
    }

    public void onPause() {
        Log.i(TAG, "paused");
    }
}
