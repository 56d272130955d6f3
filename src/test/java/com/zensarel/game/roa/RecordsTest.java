/*
 * Checks Google sign-in, the records panel, leaderboard rows and friends' flags by driving the
 * game with taps at camera points. Leaderboard entries are placed with GamesClient.putScore before
 * boot, or passed straight to the panel's score callbacks. Calls that open achievement or
 * leaderboard screens are read back as messages logged under the "GamesClient" tag.
 */
package com.zensarel.game.roa;

import android.content.Context;

import com.google.android.gms.games.GamesClient;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.LeaderboardScoreBuffer;
import com.zensarel.game.common.activity.RGame;
import com.zensarel.game.common.quest.AbstractQuest;
import com.zensarel.game.roa.quest.DefeatFriendsQuest;
import com.zensarel.game.roa.scene.CircleScoreScene;
import com.zensarel.game.roa.scene.GameScene;
import com.zensarel.game.roa.statistics.GameStatistics;

import game.core.GameState;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Sign-in, the records panel, the circle scores and the friends' flags (the stand-in keeps the leaderboard for the whole process). */
public class RecordsTest extends GameTest {
	/**
	 * The leaderboard id the game is expected to name in its showLeaderboard log line.
	 */
	private static final String BOARD = "YOUR_LEADERBOARD_ID";

	/**
	 * Marks the intro and tutorial as seen, and saves the starting coins and best score.
	 */
	private static void seed(int coins, int bestScore) {
		saved().edit()
				.putBoolean("NINJAI_IS_FIST_PLAY", false).putBoolean("NINJAI_SHOW_TUTORIAL", false)
				.putInt("ninjai_coins", coins).putInt("ninjai_best_score", bestScore).commit();
	}

	private void openRecords() {
		// (95,574) opens the records panel from the main menu; the 2 s wait lets it appear.
		tap(95, 574);
		play(2);
	}

	private void signInOnPanel() {
		// (356,407) is the sign-in button on the panel.
		tap(356, 407);
		play(0.5f);
	}

	private void playUntilGameOver() {
		// Up to 900 × 0.1 s for the run to end, then 2 s for the game-over panel.
		for (int i = 0; i < 900 && GameScene.getCurrentState() != GameScene.STATE_OVER; i++) {
			play(0.1f);
		}
		play(2);
	}

	private static String gamesLog() {
		StringBuilder sb = new StringBuilder();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GamesClient")) {
			// Each message ends in a newline, so an exact compare checks both the order and the
			// count of calls.
			sb.append(item.msg).append('\n');
		}
		return sb.toString();
	}

	@Test
	public void recordsShowLifetimeStatsAndSignInBeforeAchievementsAndLeaderboard() {
		saved().edit()
				.putInt("ninjai_total_kills", 4242).putInt("ninjai_total_played", 37).commit();
		boot();
		openRecords();
		assertTrue(screen(), screen().contains("RecordsScene") && screen().contains("4242") && screen().contains("37"));

		// A tap on the achievements button while signed out signs in and then shows achievements,
		// leaving exactly one log line.
		tap(763, 388);
		assertTrue(activity.isSignedIn());
		assertEquals("showAchievements()\n", gamesLog());
		tap(762, 441);
		assertEquals("showAchievements()\nshowLeaderboard() " + BOARD + "\n", gamesLog());
		// Closes the panel; reopening it must still work.
		tap(819, 489);
		play(1);
		openRecords();
		assertTrue(screen(), screen().contains("RecordsScene"));
	}

	@Test
	public void signInPaysOnceAndListsOwnRankAfterwards() {
		seed(100, 300);
		boot();
		openRecords();
		assertTrue(screen(), screen().contains("AND GET 2000 COINS FOR FREE"));
		signInOnPanel();
		assertTrue(activity.isSignedIn());
		// The 100 seeded coins plus the 2000-coin sign-in reward.
		assertEquals(2100, GameState.getInstance().getCoins());
		assertFalse(screen(), screen().contains("SIGN IN WITH GOOGLE"));

		// leaving the app while signed in submits the best score
		restart();
		openRecords();
		// After the restart the sign-in button is back but the coin offer is not, and signing in
		// again keeps 2100 coins.
		assertTrue(screen(), screen().contains("SIGN IN WITH GOOGLE") && !screen().contains("2000 COINS"));
		signInOnPanel();
		assertEquals(2100, GameState.getInstance().getCoins());
		assertTrue(screen(), screen().contains(". PLAYER (ME)"));
	}

	@Test
	public void ownScoreShowsOnceBelowTheCircleOrInTheFifthRowWhenRankedLower() {
		seed(0, 0);
		boot();
		openRecords();
		// The records panel is the child scene of the main menu scene.
		CircleScoreScene records = (CircleScoreScene) ((GameScene) RGame.GAME.getEngine().getScene()).getMainMenuScene().getChildScene();
		Player me = new Player("local_player", "Player");
		records.onPlayerScore(new LeaderboardScore(7, 1, me)); // an empty circle and the own score
		// Splitting into two parts means "7. PLAYER" appears exactly once.
		assertEquals(screen(), 2, screen().split("7. PLAYER").length);
		signInOnPanel();
		List<LeaderboardScore> five = new ArrayList<>();
		for (int i = 1; i <= 4; i++) {
			// Players P1 to P4 score 99, 98, 97 and 96.
			five.add(new LeaderboardScore(i, 100 - i, new Player("p" + i, "P" + i)));
		}
		five.add(new LeaderboardScore(5, 1, me));
		records.onTopScores(new LeaderboardScoreBuffer(five));
		// The own entry fills the fifth row right after P4.
		assertTrue(screen(), screen().contains("4. P4, 96, 5. PLAYER (ME), 1"));
	}

	@Test
	public void gameOverSignInThenNextGameOverListsTheSubmittedBest() {
		seed(0, 700);
		boot();
		tap(835, 519);
		playUntilGameOver();
		signInOnPanel();
		// Signing in from the game-over panel also pays 2000 coins, here from a start of 0.
		assertEquals(screen(), 2000, GameState.getInstance().getCoins());

		// Starts another run from the game-over panel.
		tap(808, 372);
		playUntilGameOver();
		// The next game over lists the 700 best submitted after sign-in at rank 1.
		assertTrue(screen(), screen().contains("GameOverScene") && screen().contains("1. PLAYER (ME), 700"));
	}

	@Test
	public void friendsFlagsShowInARunAndCountForTheMission() {
		seed(0, 0);
		// Set 4 is expected to contain the defeat-friends mission checked at the end of the test.
		RuntimeEnvironment.getApplication().getSharedPreferences("QUEST_SAVED", Context.MODE_PRIVATE).edit()
				.putInt("CURRENT_SET", 4).commit();
		GamesClient.putScore(BOARD, new Player("kai", "Kai Tanaka"), 10);
		GamesClient.putScore(BOARD, new Player("mo", "Mo"), 30);
		GamesClient.putScore(BOARD, new Player("al", "Alexandrina Smith"), 20);
		boot();
		openRecords();
		signInOnPanel();
		tap(819, 489);
		play(1);
		tap(835, 519);
		// Waits up to 300 × 0.1 s for the flags. Names are shown in capitals, and the third,
		// longer name appears as its first eight letters.
		for (int i = 0; i < 300 && !(screen().contains("KAI, 10") && screen().contains("MO, 30")); i++) {
			play(0.1f);
		}
		assertTrue(screen(), screen().contains("KAI, 10") && screen().contains("MO, 30"));
		assertTrue(screen(), screen().contains("ALEXANDR, 20"));
		// The first defeat-friends mission in the set must be done; if the set has none, the test
		// fails.
		for (AbstractQuest quest : GameStatistics.getInstance().getQuestSet().getQuests().getQuests()) {
			if (quest instanceof DefeatFriendsQuest) {
				assertTrue(quest.isDone());
				return;
			}
		}
		throw new AssertionError("no defeat-friends mission");
	}
}
