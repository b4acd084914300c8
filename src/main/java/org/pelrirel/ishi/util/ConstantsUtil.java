/*
 * Game-wide constants; interface fields are implicitly public static final, so any class can read
 * the physics step, scale factors, screen sizes, gameplay values and store links.
 */
package org.pelrirel.ishi.util;

public interface ConstantsUtil {

	// Physics
	float TIME_STEP = 0.016666668f;
	int VELOCITY_ITERATIONS = 6;
	int POSITION_ITERATIONS = 2;
	float GRAVITY = -9.8f;
	float DEFAULT_SCALE = 0.5f;
	float CAMERA_ZOOM = 40;

	// units and scale
	float TILE_SIZE = 100F;
	float TILE_SCALE = 1F;
	/**
	 * Pixel and meter factors are reciprocals: 250 pixels times 0.01 gives 2.5 meters, and 2.5
	 * times 100 gives the 250 pixels back.
	 */
	float METER_TO_PIXELS = 100f;
	float PIXELS_TO_METER = 0.01f;

	// game constants
	float VIRTUAL_HEIGHT = 720;
	float VIRTUAL_WIDTH = 1280;
	/**
	 * Camera size is half the virtual resolution in each axis.
	 */
	float CAMERA_HEIGHT = 360;
	float CAMERA_WIDTH = 640;
	int LIVES_LOST_BY_LAVA = 1;
	int LIVES_AFTER_REVIVE = 3;
	int COIN_VALUE = 5;
	int SHIELD_ENERGY = 3;
	int MAX_ENERGY = 5;
	int LIVES_REFILL_PRICE = 350;
	long LIVE_REP_DURATION = 600;
	int START_LIVES = 3;
	int FREEZ_TIME = 15;

	int MIN_TARGETS_TO_ACTIVATE_GPS = 5;
	boolean DEBUG = false;
	/*
	 * Urls
	 */
	String PLAY_STORE_URI = "http://play.google.com/store/search?q=pub:Example Studio LTD.";
	String APP_STORE_URI = "https://itunes.apple.com/bg/artist/example-studio-ltd/id000000000";

}
