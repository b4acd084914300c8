/*
 * Stand-in for Play Games' leaderboards: nothing is sent. getLeaderboardIntent returns an intent
 * with action Games.ACTION_SHOW_LEADERBOARD and the id in extra Games.EXTRA_LEADERBOARD_ID (no app
 * handles it) and records it in Games.Leaderboards.leaderboardIntents; submitScore records
 * (leaderboard id, score) in Games.Leaderboards.submittedScores. Tests look at both lists.
 */
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class Games {

    public static final String ACTION_SHOW_LEADERBOARD = "com.google.android.gms.games.standin.SHOW_LEADERBOARD";
    public static final String EXTRA_LEADERBOARD_ID = "leaderboard_id";

    public static final class Leaderboards {

        public static final List<Intent> leaderboardIntents = Collections.synchronizedList(new ArrayList<Intent>());
        public static final List<Map.Entry<String, Long>> submittedScores =
                Collections.synchronizedList(new ArrayList<Map.Entry<String, Long>>());

        public static Intent getLeaderboardIntent(GoogleApiClient apiClient, String leaderboardId) {
            Intent intent = new Intent(ACTION_SHOW_LEADERBOARD).putExtra(EXTRA_LEADERBOARD_ID, leaderboardId);
            leaderboardIntents.add(intent);
            return intent;
        }

        public static void submitScore(GoogleApiClient apiClient, String leaderboardId, long score) {
            submittedScores.add(new AbstractMap.SimpleImmutableEntry<String, Long>(leaderboardId, score));
        }
    }
}
