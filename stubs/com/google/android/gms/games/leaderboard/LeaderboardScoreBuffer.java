// Stand-in for Google Play Games Services' LeaderboardScoreBuffer: a list of scores, best first.
package com.google.android.gms.games.leaderboard;

import java.util.List;

public class LeaderboardScoreBuffer {
	private final List<LeaderboardScore> scores;

	public LeaderboardScoreBuffer(List<LeaderboardScore> scores) {
		this.scores = scores;
	}

	public int getCount() {
		return scores.size();
	}

	public LeaderboardScore get(int index) {
		return scores.get(index);
	}
}
