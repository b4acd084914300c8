/*
 * Stand-in for the Play Games sign-in helper: there is no Play Games. It never signs in by itself;
 * beginUserInitiatedSignIn signs in locally at once (isSignedIn() becomes true and the listener's
 * onSignInSucceeded runs), disconnect signs out. Tests see the state through isSignedIn().
 */
package com.google.example.games.basegameutils;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;

public class GameHelper {

    public static final int CLIENT_GAMES = 1;

    private static final String TAG = GameHelper.class.getSimpleName();

    private final GoogleApiClient apiClient = new GoogleApiClient();
    private GameHelperListener listener;
    private volatile boolean signedIn;

    public interface GameHelperListener {
        void onSignInFailed();

        void onSignInSucceeded();
    }

    public GameHelper(Activity activity, int clientsToUse) {
    }

    public void setMaxAutoSignInAttempts(int max) {
    }

    public void setup(GameHelperListener listener) {
        this.listener = listener;
    }

    public void onStart(Activity activity) {
        Log.i(TAG, "started");
    }

    public void onStop() {
        Log.i(TAG, "stopped");
    }

    public void onActivityResult(int requestCode, int responseCode, Intent intent) {
    }

    public boolean isConnecting() {
        return false;
    }

    public boolean isSignedIn() {
        return signedIn;
    }

    public void beginUserInitiatedSignIn() {
        Log.i(TAG, "signed in (stand-in)");
        signedIn = true;
        listener.onSignInSucceeded();
    }

    public void disconnect() {
        Log.i(TAG, "signed out (stand-in)");
        signedIn = false;
    }

    public GoogleApiClient getApiClient() {
        return apiClient;
    }
}
