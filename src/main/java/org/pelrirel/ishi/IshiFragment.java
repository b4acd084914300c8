/*
 * Hosts the game inside an Android fragment and carries out its AndroidListener calls with
 * platform services. onCreate builds the IshiGame and the payment handler. onCreateView creates
 * the config, tracker, feedback and download services and starts the game view, and the lifecycle
 * methods pass resume and pause on to those services. loadConfig fetches remote config, may
 * download and unpack a newer level archive, and then sets a flag that isConfigLoaded reports only
 * while the fragment is started. Sign-in and leaderboard calls go through the static helper that
 * MainActivity sets up.
 */
package org.pelrirel.ishi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.backends.android.AndroidFragmentApplication;
import com.google.android.gms.games.Games;

import java.io.File;
import java.util.Map;

import org.pelrirel.android.sdk.config.Config;
import org.pelrirel.android.sdk.config.ConfigService;
import org.pelrirel.android.sdk.config.ConfigServiceException;
import org.pelrirel.android.sdk.config.ConfigServiceFactory;
import org.pelrirel.android.sdk.download.DownloadService;
import org.pelrirel.android.sdk.download.DownloadServiceException;
import org.pelrirel.android.sdk.download.DownloadServiceFactory;
import org.pelrirel.android.sdk.feedback.FeedbackService;
import org.pelrirel.android.sdk.feedback.FeedbackServiceFactory;
import org.pelrirel.android.sdk.tracker.TrackerService;
import org.pelrirel.android.sdk.tracker.TrackerServiceFactory;
import org.pelrirel.android.sdk.util.ArchiveUtil;
import org.pelrirel.ishi.biling.GooglePayment;
import org.pelrirel.ishi.util.PreferencesUtil;

public class IshiFragment extends AndroidFragmentApplication implements AndroidListener {

    public static final String TAG = IshiFragment.class.getSimpleName();

    /**
     * Request code for the leaderboard screen opened by showLeaderboard.
     */
    private static final int REQUEST_OPEN_LEADERBOARD = 7635;
    private IshiGame game;

    private ConfigService<Activity> config;
    private TrackerService tracker;
    private FeedbackService<Activity> feedback;
    private DownloadService downloadService;
    /**
     * Set by startGame once config loading ends, whether it succeeded, failed or downloaded
     * levels; nothing here sets it back to false.
     */
    private boolean isConfigLoaded;
    /**
     * True between onStart and onStop; isConfigLoaded needs this as well as the loaded flag.
     */
    private boolean isVisible;
    private GooglePayment googlePayment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // The game keeps this fragment as its listener, so its forwarding calls land in the
        // methods below.
        game = new IshiGame(this);
        googlePayment = new GooglePayment(getActivity(), game);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The services are made here rather than in onCreate; onResume and onPause use them, which
        // works because a fragment's view is created before it resumes.
        config = ConfigServiceFactory.getConfigService(getActivity());
        tracker = TrackerServiceFactory.getTrackerService(getActivity(), "http://www.studio.example");
        feedback = FeedbackServiceFactory.getFeedbackService(getActivity());
        downloadService = DownloadServiceFactory.getDownloadService(getContext());

        // This local configuration shadows the config field, so the next lines set libGDX options,
        // not the config service.
        AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
        config.useAccelerometer = false;
        config.useCompass = false;
        config.useImmersiveMode = true;

        return initializeForView(game, config);
    }

    @Override
    public void showToast(final String text) {
        // Posts to the UI thread because a Toast must be shown there and callers may be on another
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getActivity(), text, Toast.LENGTH_LONG).show();
            }
        });
    }
    
    @Override
    public void loadConfig() {
        // Every outcome ends in startGame, so the flag is set whether loading fails, finds no
        // newer levels, or downloads them.
        config.loadConfig(getActivity(), new ConfigService.Callback() {
            @Override
            public void onConfigLoadingFailed(ConfigServiceException e) {
                startGame();
            }

            @Override
            public void onConfigLoaded(Config config) {
                Map<String, Object> customData = config.getCustomData();
                if (customData != null) {
                    // The remote version is compared with the stored one, which defaults to 0:
                    // remote 3 against stored 2 downloads from levelUrl, while remote 2 against
                    // stored 2 starts the game as is.
                    int version = Integer.parseInt(customData.get("version").toString());
                    int currentVersion = PreferencesUtil.getInteger("levels_version", 0);
                    if (version > currentVersion) {
                        String url = customData.get("levelUrl").toString();
                        downloadLevels(url, version);
                    } else {
                        startGame();
                    }
                } else {
                    startGame();
                }
            }
        });
    }

    private void downloadLevels(String url, final int newVersion) {
        // The archive is saved under the name levelData.tar; progress reports are ignored.
        downloadService.download(url, "levelData.tar", new DownloadService.Callback() {
            @Override
            public void onDownloadProgress(int progress) {
                
            }
            
            @Override
            public void onDownloadFailed(DownloadServiceException e) {
                startGame();
            }
            
            @Override
            public void onDownloadComplete(String filePath) {
                File root = getActivity().getFilesDir();
                // Unpacks into the app's files directory, then records the new version so the next
                // launch skips the download; a failed download leaves the stored version
                // unchanged, so the next launch tries again.
                ArchiveUtil.untarFile(new File(filePath), root, false);
                PreferencesUtil.putInteger("levels_version", newVersion);
                startGame();
            }
        });
    }
    
    /**
     * Only marks loading as finished; the game side learns of it through isConfigLoaded.
     */
    private void startGame() {
        isConfigLoaded = true;
    }

    @Override
    public boolean isConfigLoaded() {
        // Stays false while the fragment is stopped even after loading ends, so the game sees
        // config as ready only while visible.
        return isConfigLoaded && isVisible;
    }

    @Override
    public void trackEvent(String name, Map<String, Object> data) {
        tracker.trackEvent(name, data);
    }

    @Override
    public void showFeedback() {
        feedback.showDialog(getActivity(), R.layout.feedback, R.style.FeedbackDialog);
    }

    @Override
    public void signIn() {
        // A sign-in already in progress is left alone; otherwise a user-initiated one starts on
        // the UI thread.
        if (!MainActivity.gameHelper.isConnecting()) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    MainActivity.gameHelper.beginUserInitiatedSignIn();
                }
            });
        }
    }

    @Override
    public void showLeaderboard() {
        // When signed out this starts sign-in instead, and nothing here reopens the leaderboard
        // afterwards, so the caller must ask again.
        if (MainActivity.gameHelper.isSignedIn()) {
            startActivityForResult(Games.Leaderboards.getLeaderboardIntent(MainActivity.gameHelper.getApiClient(),
                    getString(R.string.leaderboard_id)), REQUEST_OPEN_LEADERBOARD);
        } else {
            signIn();
        }
    }

    @Override
    public void updateLeaderboard(long score) {
        // Scores submitted while signed out are dropped, not queued.
        if (MainActivity.gameHelper.isSignedIn()) {
            Games.Leaderboards.submitScore(MainActivity.gameHelper.getApiClient(),
                    getString(R.string.leaderboard_id), score);
        }
    }

    @Override
    public void purchase(String productId) {
        googlePayment.purchase(productId);
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// The result reaches the base class only when the payment handler returns true for it.
    	if(googlePayment.onActivityResult(requestCode, resultCode, data)) {
    		super.onActivityResult(requestCode, resultCode, data);
    	}
    }
    
    @Override
    public void onResume() {
        super.onResume();

        // Forwards resume to each service made in onCreateView; onPause mirrors this in the same
        // order.
        config.onResume();
        tracker.onResume();
        feedback.onResume();
        if (downloadService != null) {
            downloadService.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        config.onPause();
        tracker.onPause();
        feedback.onPause();
        if (downloadService != null) {
            downloadService.onPause();
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        isVisible = true;
    }

    @Override
    public void onStop() {
        super.onStop();

        isVisible = false;
    }
    
    @Override
    public void onDestroy() {
    	super.onDestroy();
    	
    	// Releases the payment handler after the fragment's own teardown.
    	googlePayment.onDestroy();
    }
}
