// Stand-in for the studio's event-tracker SDK: hands out the tracker (see TrackerService).
package org.pelrirel.android.sdk.tracker;

import android.app.Activity;

public class TrackerServiceFactory {

    public static TrackerService getTrackerService(Activity activity, String url) {
        return new TrackerService(url);
    }
}
