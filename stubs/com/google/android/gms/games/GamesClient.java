// Stand-in for the Google Play Games Services client (sign-in, current player, leaderboards,
// achievement and leaderboard screens): signing in gives one local player; submitted scores are
// kept in memory for the process, one best per player, and ranked best first (a test's own
// call may put other players' scores there); the screens only log.
package com.google.android.gms.games;

import android.util.Log;

import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.LeaderboardScoreBuffer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class GamesClient {
	private static final String TAG = "GamesClient";
	private static final Player LOCAL_PLAYER = new Player("local_player", "Player");
	private static final HashMap<String, HashMap<Player, Long>> LEADERBOARDS = new HashMap<String, HashMap<Player, Long>>();

	private boolean signedIn;

	/**
	 * Returns whether the player is signed in afterwards.
	 */
	public boolean signIn() {
		signedIn = true;
		return signedIn;
	}

	public boolean isSignedIn() {
		return signedIn;
	}

	/**
	 * Null while signed out.
	 */
	public Player getCurrentPlayer() {
		return signedIn ? LOCAL_PLAYER : null;
	}

	/**
	 * Keeps the score when it beats the player's best.
	 */
	public void submitScore(String leaderboardId, long score) {
		HashMap<Player, Long> board = board(leaderboardId);
		Long best = board.get(getCurrentPlayer());
		if (best == null || score > best) {
			board.put(getCurrentPlayer(), score);
		}
	}

	/**
	 * Puts another player's score on the board: only a test's own call does this.
	 */
	public static void putScore(String leaderboardId, Player player, long score) {
		board(leaderboardId).put(player, score);
	}

	/**
	 * The best maxResults entries, ranked from 1.
	 */
	public LeaderboardScoreBuffer loadTopScores(String leaderboardId, int maxResults) {
		ArrayList<Map.Entry<Player, Long>> entries = new ArrayList<Map.Entry<Player, Long>>(board(leaderboardId).entrySet());
		entries.sort((a, b) -> Long.compare(b.getValue(), a.getValue()));
		ArrayList<LeaderboardScore> scores = new ArrayList<LeaderboardScore>();
		for (int i = 0; i < entries.size() && i < maxResults; i++) {
			scores.add(new LeaderboardScore(i + 1, entries.get(i).getValue(), entries.get(i).getKey()));
		}
		return new LeaderboardScoreBuffer(scores);
	}

	/**
	 * The current player's ranked entry, or null while the player has no score.
	 */
	public LeaderboardScore loadCurrentPlayerScore(String leaderboardId) {
		LeaderboardScoreBuffer all = loadTopScores(leaderboardId, Integer.MAX_VALUE);
		for (int i = 0; i < all.getCount(); i++) {
			if (all.get(i).getScoreHolder() == getCurrentPlayer()) {
				return all.get(i);
			}
		}
		return null;
	}

	public void showAchievements() {
		Log.i(TAG, "showAchievements()");
	}

	public void showLeaderboard(String leaderboardId) {
		Log.i(TAG, "showLeaderboard() " + leaderboardId);
	}

	private static HashMap<Player, Long> board(String leaderboardId) {
		return LEADERBOARDS.computeIfAbsent(leaderboardId, id -> new HashMap<Player, Long>());
	}
}
