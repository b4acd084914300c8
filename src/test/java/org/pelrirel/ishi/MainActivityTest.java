/*
 * Robolectric tests of MainActivity itself. They check that it adds the game fragment once, even
 * when recreated, and how onActivityResult divides results among billing, the game helper and the
 * fragment's listeners. They also check that the lifecycle steps and Gdx.app.exit() reach each
 * service, read from the log lines those services write.
 */
package org.pelrirel.ishi;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.badlogic.gdx.Gdx;
import com.google.android.gms.games.GamesActivityResultCodes;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startsTheGameFragmentOnceAlsoWhenRecreated() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();

        IshiFragment fragment = (IshiFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(IshiFragment.TAG);
        assertNotNull(fragment);
        assertNotNull(fragment.getView());
        // The fragment is itself the libGDX Application, so once it is created Gdx.app refers to
        // it.
        assertSame(fragment, Gdx.app);
        assertTrue(Gdx.app.getApplicationListener() instanceof IshiGame);

        // A rotation restores the fragment; no second game joins it.
        controller.recreate();
        // Recreation restores the fragment from saved state; a count of one shows that the
        // activity did not add a second one.
        assertEquals(1, controller.get().getSupportFragmentManager().getFragments().size());
        assertSame(Gdx.app, controller.get().getSupportFragmentManager().findFragmentByTag(IshiFragment.TAG));
    }

    @Test
    public void activityResultsGoToBillingGameHelperOrFragment() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        IshiFragment fragment = (IshiFragment) activity.getSupportFragmentManager().findFragmentByTag(IshiFragment.TAG);
        List<Integer> reached = new ArrayList<>();
        // Records the request code of each result passed on to the fragment's listeners.
        fragment.addAndroidEventListener((requestCode, resultCode, data) -> reached.add(requestCode));

        fragment.purchase("offer_1"); // the billing flow runs under GooglePayment's request code 10001
        // Code 10001 goes to billing and, as the expected list shows, never reaches the listeners.
        activity.onActivityResult(10001, Activity.RESULT_OK, null);
        fragment.signIn();
        // 7635 reaches the game helper, which ends signed out, and also reaches the listeners. The
        // unknown code 42 reaches only the listeners, which gives the expected list [7635, 42].
        activity.onActivityResult(7635, GamesActivityResultCodes.RESULT_RECONNECT_REQUIRED, null);
        activity.onActivityResult(42, Activity.RESULT_CANCELED, null);

        assertFalse(MainActivity.gameHelper.isSignedIn());
        assertEquals(List.of(7635, 42), reached);
    }

    @Test
    public void exitFinishesAndLifecycleReachesTheServices() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        assertLogged("start", "RetentionService", "GameHelper");
        assertLogged("register", "UpdateManager", "CrashManager");
        assertLogged("resumed", "ConfigService", "TrackerService", "FeedbackService", "DownloadService");

        // Idling the main looper lets any work that exit posts there run before the check that the
        // activity is finishing.
        Gdx.app.exit(); // as ExitDialog calls it
        shadowOf(getMainLooper()).idle();
        assertTrue(controller.get().isFinishing());

        // Destroy follows pause and stop in the usual order, and each step writes the log lines
        // checked below.
        controller.pause().stop().destroy();
        assertLogged("unregister", "UpdateManager");
        assertLogged("paused", "ConfigService", "TrackerService", "FeedbackService", "DownloadService");
        assertLogged("stop", "RetentionService", "GameHelper");
        assertLogged("disposed", "IabHelper");
    }

    /**
     * Passes when, for each tag, any logged message contains the text. A failure message names the
     * tag and the text.
     */
    private static void assertLogged(String text, String... tags) {
        for (String tag : tags) {
            assertTrue(tag + " " + text, ShadowLog.getLogsForTag(tag).stream().anyMatch(log -> log.msg.contains(text)));
        }
    }
}
