// Stand-in for the HockeyApp crash reporter: it sends no reports, it only logs the registration.
package net.hockeyapp.android;

import android.content.Context;
import android.util.Log;

public class CrashManager {

    public static void register(Context context, String appIdentifier) {
        Log.i("CrashManager", "register " + appIdentifier + " (stand-in, no crash reports)");
    }
}
