// Stand-in for Play Games' activity result codes: the one the game checks.
package com.google.android.gms.games;

public final class GamesActivityResultCodes {

    /** Differs from Activity.RESULT_OK, RESULT_CANCELED and RESULT_FIRST_USER. */
    public static final int RESULT_RECONNECT_REQUIRED = 10001;
}
