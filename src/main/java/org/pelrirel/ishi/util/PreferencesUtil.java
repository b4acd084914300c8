/*
 * Static wrapper around one libGDX Preferences store, opened once in the static initializer. Every
 * put and remove flushes immediately, so each write reaches storage before returning; getters only
 * read. Some key constants are format templates that callers fill in before use.
 */
package org.pelrirel.ishi.util;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

public class PreferencesUtil {
	public static final String FIRST_LAUNCH = "isFirstLaunch";
	private static final Preferences prefs;
	public static final String COINS = "gold";
	/**
	 * Format template: level 3 becomes the key level3HighScore.
	 */
	public static final String HIGH_SCORE = "level%dHighScore";
	public static final String LEVELS_VERSION = "levels_version";

	public static final String LEVEL_STARS = "level%d_stars";
	/**
	 * The %s is filled with a booster name to give one counter key per booster.
	 */
	public static final String BOOSTER_COUNT = "booster_%s_count";
	public static final String FREE_BOOSTER = "booster_%s_received_free";

	public static final String LIVES = "current_lives";
	public static final String LIVES_READY_AT = "ready_at";
	public static final String MUSIC_OFF = "music_off";
	public static final String SOUND_OFF = "sound_off";

	private static final String SEAL_PREFERENCES = "org.pelrirel.ishi.shared_preferences";

	static {
		// Runs when the class is first used, so Gdx.app must already be set by then or
		// initialisation fails.
		prefs = Gdx.app.getPreferences(SEAL_PREFERENCES);
	}

	private PreferencesUtil() {
	}

	public static void putString(String key, String value) {
		prefs.putString(key, value);
		prefs.flush();
	}

	public static String getString(String key, String def) {
		return prefs.getString(key, def);
	}

	public static String getString(String key) {
		return prefs.getString(key);
	}

	public static void putInteger(String key, int value) {
		prefs.putInteger(key, value);
		prefs.flush();
	}

	public static int getInteger(String key, int def) {
		return prefs.getInteger(key, def);
	}

	public static int getInteger(String key) {
		return prefs.getInteger(key);
	}

	public static void putFloat(String key, float value) {
		prefs.putFloat(key, value);
		prefs.flush();
	}

	public static float getFloat(String key, float def) {
		return prefs.getFloat(key, def);
	}

	public static float getFloat(String key) {
		return prefs.getFloat(key);
	}

	public static void putBoolean(String key, boolean value) {
		prefs.putBoolean(key, value);
		prefs.flush();
	}

	public static boolean getBoolean(String key) {
		return prefs.getBoolean(key);
	}

	public static boolean getBoolean(String key, boolean def) {
		return prefs.getBoolean(key, def);
	}

	public static void putLong(String key, long value) {
		prefs.putLong(key, value);
		prefs.flush();
	}

	public static long getLong(String key) {
		return prefs.getLong(key);
	}

	public static long getLong(String key, long def) {
		return prefs.getLong(key, def);
	}

	/**
	 * Read-modify-write on the coin total: a missing key counts as 0, so with 120 stored,
	 * addCoins(5) stores 125; negative values subtract and nothing clamps the result.
	 */
	public static void addCoins(int val) {
		int coins = getInteger(COINS, 0);
		coins += val;
		putInteger(COINS, coins);
	}

	/**
	 * Flushes so the key is gone from storage, not just from memory.
	 */
	public static void remove(String key) {
		prefs.remove(key);
		prefs.flush();
	}

}
