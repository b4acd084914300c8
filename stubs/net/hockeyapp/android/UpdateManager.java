// Stand-in for the HockeyApp update checker: it checks for nothing, it only logs register/unregister.
package net.hockeyapp.android;

import android.app.Activity;
import android.util.Log;

public class UpdateManager {

    public static void register(Activity activity, String appIdentifier) {
        Log.i("UpdateManager", "register " + appIdentifier + " (stand-in, no update check)");
    }

    public static void unregister() {
        Log.i("UpdateManager", "unregister");
    }
}
