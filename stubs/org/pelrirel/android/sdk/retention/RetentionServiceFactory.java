// Stand-in for the studio's retention (analytics) SDK: hands out the service (see RetentionService).
package org.pelrirel.android.sdk.retention;

import android.app.Activity;

public class RetentionServiceFactory {

    public static RetentionService<Activity> getRetentionService(Activity activity,
            RetentionServiceConfiguration configuration) {
        return new RetentionService<Activity>(configuration);
    }
}
