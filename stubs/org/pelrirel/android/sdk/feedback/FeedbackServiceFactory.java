// Stand-in for the studio's feedback SDK: hands out the feedback service (see FeedbackService).
package org.pelrirel.android.sdk.feedback;

import android.app.Activity;

public class FeedbackServiceFactory {

    public static FeedbackService<Activity> getFeedbackService(Activity activity) {
        return new FeedbackService<Activity>();
    }
}
