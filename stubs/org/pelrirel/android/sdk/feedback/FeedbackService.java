/*
 * Stand-in for the studio's feedback SDK: it shows a Dialog with the given layout and style on
 * the UI thread. If the layout has a button with id "feedback_send", a click logs the text of
 * the view with id "feedback_text" (sends nothing) and closes the dialog.
 */
package org.pelrirel.android.sdk.feedback;

import android.app.Activity;
import android.app.Dialog;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

public class FeedbackService<T extends Activity> {

    private static final String TAG = FeedbackService.class.getSimpleName();

    public void showDialog(final T activity, final int layoutId, final int styleId) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final Dialog dialog = new Dialog(activity, styleId);
                dialog.setContentView(layoutId);
                View send = dialog.findViewById(id(activity, "feedback_send"));
                if (send != null) {
                    send.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            View text = dialog.findViewById(id(activity, "feedback_text"));
                            Log.i(TAG, "feedback: " + (text instanceof TextView ? ((TextView) text).getText() : ""));
                            dialog.dismiss();
                        }
                    });
                }
                dialog.show();
            }
        });
    }

    private static int id(Activity activity, String name) {
        return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
    }

    public void onResume() {
        Log.i(TAG, "resumed");
    }

    public void onPause() {
        Log.i(TAG, "paused");
    }
}
