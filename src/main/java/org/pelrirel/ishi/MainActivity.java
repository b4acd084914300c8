/*
 * Activity that hosts the game fragment and owns the services tied to the activity lifecycle:
 * retention tracking, the games sign-in helper, and crash and update reporting. onCreate sets
 * immersive flags, builds the services, and adds IshiFragment only on a fresh start. The games
 * helper is kept in a public static field that IshiFragment reads, so it has to be set in onCreate
 * before the fragment calls sign-in or leaderboard methods. Activity results go first to the
 * helper and are then passed to the fragment by tag.
 */
package org.pelrirel.ishi;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.view.View;

import com.badlogic.gdx.backends.android.AndroidFragmentApplication;
import com.google.android.gms.games.GamesActivityResultCodes;
import com.google.example.games.basegameutils.GameHelper;

import net.hockeyapp.android.CrashManager;
import net.hockeyapp.android.UpdateManager;

import org.pelrirel.android.sdk.retention.ExternalRetentionService;
import org.pelrirel.android.sdk.retention.RetentionService;
import org.pelrirel.android.sdk.retention.RetentionServiceConfiguration;
import org.pelrirel.android.sdk.retention.RetentionServiceFactory;

public class MainActivity extends FragmentActivity implements AndroidFragmentApplication.Callbacks {

	public static GameHelper gameHelper;
	private RetentionService<Activity> retentionService;

	@SuppressLint({"NewApi", "InlinedApi"})
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// Only on KitKat and later: hides the navigation bar with sticky immersive mode.
			getWindow().getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		}

		setContentView(R.layout.main_layout);

		initRetentionService();
		initGameHelper();

		checkForUpdates();

		// A recreated activity gets its game fragment back from the fragment manager.
		if (savedInstanceState == null) {
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			ft.add(R.id.game_container, new IshiFragment(), IshiFragment.TAG);
			ft.commit();
		}
	}

	private void initGameHelper() {
		// Zero automatic attempts means sign-in starts only when the player asks, through
		// IshiFragment.signIn.
		gameHelper = new GameHelper(this, GameHelper.CLIENT_GAMES);
		gameHelper.setMaxAutoSignInAttempts(0);
		gameHelper.setup(new GameHelper.GameHelperListener() {
			@Override
			public void onSignInSucceeded() {
			}

			@Override
			public void onSignInFailed() {
			}
		});
	}

	private void initRetentionService() {

		RetentionServiceConfiguration.Builder builder = new RetentionServiceConfiguration.Builder();

		// Each provider gets its id from string resources; the resulting service is started and
		// stopped with the activity.
		builder.
				addProvider(ExternalRetentionService.FLURRY, getString(R.string.flurry_track_id)).
				addProvider(ExternalRetentionService.GOOGLE_ANALYTICS, getString(R.string.ga_trackingId)).
				addProvider(ExternalRetentionService.FACEBOOK, getString(R.string.facebook_app_id)).
				addProvider(ExternalRetentionService.APPS_FLYER, getString(R.string.appsflyer_track_id));

		RetentionServiceConfiguration configuration = builder.create();
		retentionService = RetentionServiceFactory.getRetentionService(this, configuration);
	}

	private void checkForUpdates() {
		// Registers for update checks with the app id from resources; onPause unregisters it.
		UpdateManager.register(this, getString(R.string.hockeyapp));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A reconnect-required result disconnects the helper instead of handing it the result.
		if (resultCode == GamesActivityResultCodes.RESULT_RECONNECT_REQUIRED) {
			gameHelper.disconnect();
		} else {
			gameHelper.onActivityResult(requestCode, resultCode, data);
		}
		FragmentManager fragmentManager = getSupportFragmentManager();
		// Results are forwarded to the fragment by hand so IshiFragment can pass them to its
		// payment handler.
		Fragment fragment = fragmentManager.findFragmentByTag(IshiFragment.TAG);
		if (fragment != null) {
			fragment.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();

		retentionService.onStart(this);

		gameHelper.onStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();

		retentionService.onStop(this, null);

		gameHelper.onStop();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Crash reports are registered on each resume with the same app id as update checks.
		CrashManager.register(this, getString(R.string.hockeyapp));
	}

	@Override
	protected void onPause() {
		super.onPause();

		UpdateManager.unregister();
	}

	@Override
	public void exit() {
		finish();
	}
}
