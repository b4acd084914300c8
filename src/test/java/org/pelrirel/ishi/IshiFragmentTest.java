/*
 * Robolectric tests that start MainActivity, look up its IshiFragment by tag and call the
 * fragment's jobs directly: config loading with a level download, toasts, event tracking, the
 * feedback dialog and leaderboard sign-in. The config reaches the game through a system property
 * that points at a temporary file, and clearConfigUrl removes it after each test so the next start
 * reads none. Preferences, TrackerService.events and the static MainActivity.gameHelper are
 * static, so they keep their values from one call to the next within a test.
 */
package org.pelrirel.ishi;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.ContextThemeWrapper;
import android.widget.Toast;

import com.google.android.gms.games.Games;
import com.google.example.games.basegameutils.GameHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.AbstractMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveOutputStream;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.pelrirel.android.sdk.config.ConfigService;
import org.pelrirel.android.sdk.tracker.TrackerService;
import org.pelrirel.ishi.entity.LevelsData;
import org.pelrirel.ishi.util.PreferencesUtil;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The fragment's AndroidListener jobs, called as IshiGame calls them on the started MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class IshiFragmentTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @After
    public void clearConfigUrl() {
        System.clearProperty(ConfigService.URL_PROPERTY);
    }

    /**
     * setup() runs the activity through create, start and resume. The controller and activity are
     * kept in fields for the lifecycle steps and the files directory that the tests use later.
     */
    private IshiFragment start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        return (IshiFragment) activity.getSupportFragmentManager().findFragmentByTag(IshiFragment.TAG);
    }

    /** Starts the game with the config document (none if null) and waits until the game may go on. */
    private IshiFragment loadConfig(String customData) throws Exception {
        // The document wraps the given JSON under "customData"; for example, {"version": 2}
        // becomes {"customData": {"version": 2}}, and the file's URI becomes the config URL.
        if (customData != null) {
            File config = tmp.newFile();
            Files.writeString(config.toPath(), "{\"customData\": " + customData + "}");
            System.setProperty(ConfigService.URL_PROPERTY, config.toURI().toString());
        }
        IshiFragment fragment = start();
        fragment.loadConfig();
        // Polls at most 400 times, 25 ms apart, which is about ten seconds. Each pass idles the
        // main looper so that callbacks posted there by the loading can run. The assert after the
        // loop fails if loading never finished.
        for (int i = 0; i < 400 && !fragment.isConfigLoaded(); i++) {
            Thread.sleep(25);
            shadowOf(getMainLooper()).idle();
        }
        assertTrue(fragment.isConfigLoaded());
        return fragment;
    }

    /**
     * Builds a tar with a single entry, levelData/info.json, holding one level whose prefix is
     * "Downloaded:". It returns the file's URI so a test can pass it as levelUrl.
     */
    private String levelTar() throws IOException {
        File tar = tmp.newFile("levels.tar");
        byte[] info = "{\"data\":[{\"prefix\":\"Downloaded:\",\"goals\":[{\"gem_red\":7}]}]}".getBytes(StandardCharsets.UTF_8);
        try (TarArchiveOutputStream out = new TarArchiveOutputStream(new FileOutputStream(tar))) {
            TarArchiveEntry entry = new TarArchiveEntry("levelData/info.json");
            // A tar entry's size must be set before its bytes are written, and it must match the
            // number of bytes written.
            entry.setSize(info.length);
            out.putArchiveEntry(entry);
            out.write(info);
            out.closeArchiveEntry();
        }
        return tar.toURI().toString();
    }

    @Test
    public void newerConfigVersionDownloadsTheLevelsTheGameThenReads() throws Exception {
        // Version 2 with a reachable levelUrl leads to a download. Afterwards the stored levels
        // version, the unpacked file and the level that LevelsData reads all show the downloaded
        // data.
        IshiFragment fragment = loadConfig("{\"version\": 2, \"levelUrl\": \"" + levelTar() + "\"}");

        assertEquals(2, PreferencesUtil.getInteger(PreferencesUtil.LEVELS_VERSION, 0));
        assertTrue(new File(activity.getFilesDir(), "levelData/info.json").isFile());
        assertEquals("Downloaded:", LevelsData.getInstance().getLevel(1).getString("prefix"));

        // Stopping the activity clears the loaded flag. Starting it again sets the flag with no
        // waiting, since the assert follows at once.
        controller.pause().stop();
        assertFalse(fragment.isConfigLoaded());
        controller.start();
        assertTrue(fragment.isConfigLoaded());
    }

    @Test
    public void gameStartsWithoutUpdateWhenNotNewerOrWhenConfigOrDownloadFails() throws Exception {
        String tar = levelTar();
        // A first start supplies the files directory, so the test can check at the end that no
        // levelData folder was ever unpacked.
        File levels = new File(start().getActivity().getFilesDir(), "levelData");
        // With version 3 stored, the three loads cover an equal version, a newer version whose URL
        // does not exist, and no config at all. Each of them must still end loaded and leave the
        // stored version unchanged.
        PreferencesUtil.putInteger(PreferencesUtil.LEVELS_VERSION, 3);

        loadConfig("{\"version\": 3, \"levelUrl\": \"" + tar + "\"}");
        loadConfig("{\"version\": 4, \"levelUrl\": \"" + tar + ".missing\"}");
        // loadConfig(null) sets no property, so the URL from the failed-download case is cleared
        // here by hand.
        clearConfigUrl();
        loadConfig(null);

        assertEquals(3, PreferencesUtil.getInteger(PreferencesUtil.LEVELS_VERSION, 0));
        assertFalse(levels.exists());
    }

    @Test
    public void showToastShowsTheText() {
        start().showToast("Not enough coins");

        assertEquals("Not enough coins", ShadowToast.getTextOfLatestToast());
        // The fragment shows its toasts with the long duration.
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
    }

    @Test
    public void trackEventReachesTheTracker() {
        Map<String, Object> data = Map.of("level", 4, "stars", 2);
        start().trackEvent("levelComplete", data);

        // The last recorded event is the one from this call. The list is not cleared first, so
        // earlier events may come before it.
        TrackerService.Event event = TrackerService.events.get(TrackerService.events.size() - 1);
        assertEquals("levelComplete", event.name);
        assertEquals(data, event.data);
    }

    @Test
    public void showFeedbackOpensTheFeedbackDialog() {
        start().showFeedback();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(dialog.findViewById(R.id.feedback_send) != null && dialog.findViewById(R.id.feedback_text) != null);
        // The dialog's context carries the FeedbackDialog theme, which shows the dialog was built
        // with it.
        assertEquals(R.style.FeedbackDialog, ((ContextThemeWrapper) dialog.getContext()).getThemeResId());
    }

    @Test
    public void leaderboardNeedsSignInAndSignInIsNotRestartedWhileConnecting() {
        IshiFragment fragment = start();
        ShadowActivity shadow = shadowOf(activity);
        String id = activity.getString(R.string.leaderboard_id);

        // While signed out, the score is not submitted, and showLeaderboard starts no activity but
        // signs in instead.
        fragment.updateLeaderboard(100);
        fragment.showLeaderboard();
        assertTrue(Games.Leaderboards.submittedScores.isEmpty());
        assertNull(shadow.getNextStartedActivityForResult());
        assertTrue(MainActivity.gameHelper.isSignedIn());

        // Now signed in, showLeaderboard starts the leaderboard for a result, with request code
        // 7635 and the leaderboard id from resources.
        fragment.showLeaderboard();
        ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
        assertEquals(7635, started.requestCode & 0xffff); // FragmentActivity puts the fragment's index above
        assertEquals(id, started.intent.getStringExtra(Games.EXTRA_LEADERBOARD_ID));
        fragment.updateLeaderboard(250);
        // Only the 250 sent after sign-in is listed; the 100 sent before it was not kept for
        // later.
        assertEquals(List.of(new AbstractMap.SimpleImmutableEntry<>(id, 250L)), Games.Leaderboards.submittedScores);

        // Replaces the static helper with one that always reports a connection in progress. signIn
        // must then not start another sign-in, so isSignedIn stays false.
        MainActivity.gameHelper = new GameHelper(activity, GameHelper.CLIENT_GAMES) {
            @Override
            public boolean isConnecting() {
                return true;
            }
        };
        fragment.signIn();
        assertFalse(MainActivity.gameHelper.isSignedIn());
    }
}
