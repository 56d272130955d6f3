package com.zensarel.game.common.activity;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.games.GamesClient;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.LeaderboardScoreBuffer;

/**
 * Play Games: sign-in, achievements, the leaderboard and its scores. Showing achievements or the
 * leaderboard while signed out signs in first and leaves pendingSignInAction (1 achievements, 2
 * leaderboard) for onSignInSucceeded to replay.
 */
public abstract class GSActivity extends RGame {
	public interface LeaderboardListener {
		public void onPlayerScore(LeaderboardScore pScore);

		public void onPlayerScoreFailed();

		public void onTopScores(LeaderboardScoreBuffer pScoreBuffer);

		public void onTopScoresFailed();

		public void onScoresReset();
	}

	private static final String LEADERBOARD_ID = "YOUR_LEADERBOARD_ID";
	private static final int MAX_SCORES = 25;

	protected int pendingSignInAction;

	private final GamesClient gamesClient = new GamesClient();
	private LeaderboardListener listener;
	private LeaderboardScoreBuffer scores;

	public abstract void onSignInFailed();

	public abstract void onSignInSucceeded();

	public void signIn() {
		if (gamesClient.signIn()) {
			onSignInSucceeded();
		} else {
			onSignInFailed();
		}
	}

	public boolean isSignedIn() {
		return gamesClient.isSignedIn();
	}

	public Player getCurrentPlayer() {
		return gamesClient.getCurrentPlayer();
	}

	public void setListener(LeaderboardListener listener) {
		this.listener = listener;
	}

	public void showAchievements() {
		if (isSignedIn()) {
			gamesClient.showAchievements();
		} else {
			pendingSignInAction = 1;
			signIn();
		}
	}

	public void showLeaderboard(String leaderboardId) {
		if (isSignedIn()) {
			gamesClient.showLeaderboard(leaderboardId);
		} else {
			pendingSignInAction = 2;
			signIn();
		}
	}

	/**
	 * Keeps the leaderboard's top scores for getScores; nothing while signed out.
	 */
	public void loadAllScores() {
		if (isSignedIn()) {
			scores = gamesClient.loadTopScores(LEADERBOARD_ID, MAX_SCORES);
		}
	}

	/**
	 * Null until loadAllScores ran while signed in.
	 */
	public LeaderboardScoreBuffer getScores() {
		return scores;
	}

	/**
	 * Hands the top count scores to the listener. While signed out it signs in instead: a
	 * successful sign-in reaches the scene through onSignInSucceeded, which asks again.
	 */
	public void retrieveCircleTopScores(final int count) {
		if (!isSignedIn()) {
			signIn();
			if (!isSignedIn()) {
				runOnUiThreadLater(() -> listener.onTopScoresFailed());
			}
			return;
		}
		runOnUiThreadLater(() -> listener.onTopScores(gamesClient.loadTopScores(LEADERBOARD_ID, count)));
	}

	/**
	 * Hands the player's own ranked score (null without one) to the listener.
	 */
	public void loadPlayerScore() {
		if (isSignedIn()) {
			runOnUiThreadLater(() -> listener.onPlayerScore(gamesClient.loadCurrentPlayerScore(LEADERBOARD_ID)));
		} else {
			runOnUiThreadLater(() -> listener.onPlayerScoreFailed());
		}
	}

	/** Results come back later on the UI thread, as the service's do, to the listener set by then. */
	private void runOnUiThreadLater(Runnable result) {
		new Handler(Looper.getMainLooper()).post(result);
	}

	/**
	 * Submits to the leaderboard while signed in.
	 */
	public void submitScore(long score) {
		if (isSignedIn()) {
			gamesClient.submitScore(LEADERBOARD_ID, score);
		}
	}
}
