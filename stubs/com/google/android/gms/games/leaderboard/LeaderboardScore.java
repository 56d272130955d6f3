// Stand-in for Google Play Games Services' LeaderboardScore: one ranked entry of a leaderboard.
package com.google.android.gms.games.leaderboard;

import com.google.android.gms.games.Player;

public class LeaderboardScore {
	private final long rank;
	private final long rawScore;
	private final Player scoreHolder;

	public LeaderboardScore(long rank, long rawScore, Player scoreHolder) {
		this.rank = rank;
		this.rawScore = rawScore;
		this.scoreHolder = scoreHolder;
	}

	public long getRank() {
		return rank;
	}

	public long getRawScore() {
		return rawScore;
	}

	/**
	 * Plain digits here; the real score is formatted by leaderboard settings.
	 */
	public String getDisplayScore() {
		return String.valueOf(rawScore);
	}

	public Player getScoreHolder() {
		return scoreHolder;
	}

	public String getScoreHolderDisplayName() {
		return scoreHolder.getDisplayName();
	}
}
