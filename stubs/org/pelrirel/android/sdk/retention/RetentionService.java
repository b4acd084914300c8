// Stand-in for the studio's retention (analytics) SDK: it sends nothing, it logs session starts and stops.
package org.pelrirel.android.sdk.retention;

import android.util.Log;

import java.util.Map;

public class RetentionService<T> {

    private static final String TAG = RetentionService.class.getSimpleName();

    private final RetentionServiceConfiguration configuration;

    RetentionService(RetentionServiceConfiguration configuration) {
        this.configuration = configuration;
    }

    public void onStart(T context) {
        Log.i(TAG, "session start (providers " + configuration.providers + ")");
    }

    public void onStop(T context, Map<String, Object> sessionData) {
        Log.i(TAG, "session stop " + sessionData);
    }
}
