/*
 * Calls the game makes into the Android host for toasts, remote config, tracking, feedback,
 * sign-in, leaderboards and purchases.
 */
package org.pelrirel.ishi;

import java.util.Map;

public interface AndroidListener {

	void showToast(String text);

	void loadConfig();

	boolean isConfigLoaded();

	void trackEvent(String event, Map<String, Object> attributes);

	void showFeedback();

	void signIn();

	void showLeaderboard();

	void updateLeaderboard(long score);

	void purchase(String productId);
}
