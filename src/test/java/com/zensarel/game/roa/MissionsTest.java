/*
 * Checks missions by running the real game under Robolectric. Each test seeds the "roa_save" or
 * "QUEST_SAVED" preferences, calls boot(), then plays with tap() and play(). It asserts on the
 * screen text and on the GameStatistics singleton. The first three tests feed missions through
 * actual runs; the later ones call the mission and hunt objects directly. resync() fetches the
 * time again before any check that depends on the current day, and restart() shows that progress
 * comes back from what was saved rather than from memory.
 */
package com.zensarel.game.roa;

import android.content.Context;
import android.content.SharedPreferences;

import com.zensarel.game.common.activity.RGame;
import com.zensarel.game.common.quest.AbstractQuest;
import com.zensarel.game.common.quest.QuestManager;
import com.zensarel.game.roa.quest.DailyQuest;
import com.zensarel.game.roa.scene.GameScene;
import com.zensarel.game.roa.statistics.GameStatistics;
import com.zensarel.game.roa.utils.SaveData;
import com.zensarel.game.roa.utils.TextureCache;
import com.zensarel.game.roa.utils.TimeManager;

import game.core.GameState;
import progress.QuestProgressStore;

import org.andengine.entity.IEntity;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.Sprite;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class MissionsTest extends GameTest {
	/**
	 * Opens a private preferences file of the Robolectric application; "roa_save" and
	 * "QUEST_SAVED" are the two files these tests seed before boot.
	 */
	private static SharedPreferences prefs(String name) {
		return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	/** Saved flags that make Play start the run without the first-play cutscene and tutorial. */
	private static SharedPreferences.Editor seed() {
		return prefs("roa_save").edit().putBoolean("NINJAI_IS_FIST_PLAY", false).putBoolean("NINJAI_SHOW_TUTORIAL", false);
	}

	/**
	 * Counts whole days since the epoch in the default time zone. The zone offset is added before
	 * dividing by 86,400,000 ms. Example: 23:00 UTC on day 10 is 864,000,000 + 82,800,000 ms; with
	 * a +2 h offset (7,200,000 ms) the sum is 954,000,000, which divides to 11.04, so the result
	 * is day 11.
	 */
	private static int today() {
		long now = System.currentTimeMillis();
		return (int) ((now + TimeZone.getDefault().getOffset(now)) / (24L * 60 * 60 * 1000));
	}

	private static GameStatistics stats() {
		return GameStatistics.getInstance();
	}

	/** Plays the run, jumping and throwing the knife, until the condition holds or 60 s pass. */
	private void playUntil(java.util.function.BooleanSupplier done) {
		// The condition is checked before each round, so one that already holds plays nothing.
		// Each round taps (480,320), plays 0.2 s, taps (860,540) and plays 0.2 s. After 120 rounds
		// the loop just returns, and the caller's assertion reports the failure.
		for (int i = 0; i < 120 && !done.getAsBoolean(); i++) {
			tap(480, 320);
			play(0.2f);
			tap(860, 540);
			play(0.2f);
		}
	}

	/** The visible sprite showing the given region (a button), searched from the engine's scene. */
	private static Sprite sprite(String region) {
		// The search starts from the engine's current scene, so only buttons in that scene or in
		// scenes chained under it can be found.
		return find(RGame.GAME.getEngine().getScene(), region);
	}

	/**
	 * Depth-first search comparing each sprite's texture region by identity with the one
	 * TextureCache returns for the name. An invisible entity hides its whole subtree, so a hidden
	 * button yields null.
	 */
	private static Sprite find(IEntity e, String region) {
		if (e == null || !e.isVisible()) {
			return null;
		}
		if (e instanceof Sprite && ((Sprite) e).getTextureRegion() == TextureCache.getRegion(region)) {
			return (Sprite) e;
		}
		// A scene's child scene is searched before its own children, so a button on an open panel
		// is found before a button with the same image underneath it.
		Sprite found = e instanceof Scene ? find(((Scene) e).getChildScene(), region) : null;
		for (int i = 0; found == null && i < e.getChildCount(); i++) {
			found = find(e.getChildByIndex(i), region);
		}
		return found;
	}

	@Test
	public void playingFeedsMissionsCompletesTheSetAndKeepsItAcrossARestart() {
		// commit() writes synchronously, so the values are stored before boot reads them.
		seed().commit();
		// The next test shows "false,42" displayed as 42/100 for the kill mission, so the kill
		// mission seeded here at 99 needs exactly one more kill.
		prefs("QUEST_SAVED").edit().putString("QUEST_-1", "true").putString("QUEST_-2", "false,99")
				.putString("QUEST_-16", "false,249").commit();
		boot();
		tap(835, 519);
		// One kill completes the seeded kill mission, which the screen then announces.
		playUntil(() -> stats().getKillCount() > 0);
		assertTrue(screen(), screen().contains("KILL 100 ENEMIES"));
		QuestManager set = stats().getQuestSet();
		assertEquals(1, set.getSetIndex());
		assertEquals(2, set.getMultiplier());
		// The first mission of the set is the jump mission; its description carries its progress
		// in parentheses.
		AbstractQuest jump = set.getQuests().getQuests().get(0);
		assertTrue(jump.describe(), jump.describe().startsWith("JUMP 100 TIMES ("));
		// Keeps jumping until the jump mission shows any progress other than zero.
		playUntil(() -> !jump.describe().contains("(0/"));
		// Waits up to 150 × 0.1 s for the reward line to be shown.
		for (int i = 0; i < 150 && !screen().contains("REWARD: MULTIPLIER x2"); i++) {
			play(0.1f);
		}
		assertTrue(screen(), screen().contains("REWARD: MULTIPLIER x2"));
		// Kept so that, after the restart, the reloaded mission must show the same progress; this
		// passes only if progress was saved and not just held in memory.
		String progress = jump.describe();
		restart();
		set = stats().getQuestSet();
		assertEquals(1, set.getSetIndex());
		assertEquals(2, set.getMultiplier());
		assertEquals(progress, set.getQuests().getQuests().get(0).describe());
	}

	@Test
	public void missionButtonShowsDailyHuntAndTheSetWithProgressAndReward() throws Exception {
		seed().commit();
		prefs("QUEST_SAVED").edit().putString("QUEST_-2", "false,42").commit();
		boot();
		resync();
		tap(sprite("b_quest.png"));
		play(1);
		// Turns the closing bracket into a comma, so the last text is followed by a comma like
		// every other text.
		String screen = screen().replace("]", ",");
		for (String text : new String[] { "DAILY HUNT", "(200)", "REWARD: 500 COINS", "MISSION SET", "1 (0%)", "x1",
				"REWARD: MULTIPLIER x2", "1. SCORE 750 POINTS IN ONE RUN (0/750)", "2. KILL 100 ENEMIES (42/100)",
				"3. COLLECT 250 COINS (0/250)" }) {
			// Requiring a comma on both sides stops a text from matching inside a longer one, for
			// example "x1" inside "x10".
			assertTrue(text + " in " + screen, screen.contains(", " + text + ","));
		}
		// The hunt's remaining time is shown as two-digit hours, minutes and seconds.
		assertTrue(screen, screen.matches(".*, \\d\\d:\\d\\d:\\d\\d,.*"));
	}

	@Test
	public void killingTodaysEnemyTypePaysTheHuntAndANewDayBringsTheNextTarget() throws Exception {
		// The saved day is today, so boot does not move the hunt on. A later test reads
		// "false,7,...,100" as 7/100, so this string leaves the hunt at 199 of 200.
		seed().putInt("QuestProgress_day", today()).putString("DailyQuest_quest", "false,199,0,500,200").commit();
		boot();
		resync();
		// Coins before the run, for the payout check below.
		int coins = GameState.getInstance().getCoins();
		tap(835, 519);
		DailyQuest hunt = stats().getDailyQuest();
		playUntil(hunt::isDone);
		assertTrue(screen(), screen().contains("500 COINS OBTAINED"));
		// The hunt's 500 coins come on top of the coins collected during the run.
		assertEquals(coins + 500 + stats().getCollectedCoins(), GameState.getInstance().getCoins());

		// Moving the saved day back by one makes the next start see a new day.
		prefs("roa_save").edit().putInt("QuestProgress_day", today() - 1).commit();
		restart();
		resync();
		tap(sprite("b_quest.png"));
		play(1);
		// After one passed day the target moves from 0 to 1 and the reward rises from 500 to 750.
		assertEquals(1, stats().getDailyQuest().getTargetId());
		assertTrue(screen(), screen().contains(", REWARD: 750 COINS,"));
		assertTrue(screen(), screen().matches(".*, \\d\\d:\\d\\d:\\d\\d,.*"));
	}

	@Test
	public void gameOverAndRecordsShowTheStatisticsThatSurviveARestart() {
		seed().putInt("ninjai_best_score", 100000).putInt("ninjai_total_played", 7).putInt("ninjai_total_kills", 50)
				.putInt("ninjai_best_coins", 900).putInt("ninjai_total_coins", 1000).commit();
		boot();
		tap(835, 519);
		playUntil(() -> GameScene.getCurrentState() == GameScene.STATE_OVER);
		play(1);
		int kills = stats().getKillCount();
		int coins = stats().getCollectedCoins();
		assertTrue(kills > 0);
		assertTrue(screen(), screen().contains("YOUR BEST, " + stats().getScore() + ", " + kills + ", " + coins + ", 1, 100000"));
		tap(sprite("b_home.png"));
		play(1);
		String records = "BEST SCORE, " + (50 + kills) + ", 100000, 8, 900, " + (1000 + coins);
		tap(sprite("button_record.png"));
		play(1);
		assertTrue(screen(), screen().contains(records));
		restart();
		tap(sprite("button_record.png"));
		play(1);
		assertTrue(screen(), screen().contains(records));
	}

	/** Lets the app fetch the time again, as it does on resume, and waits for the answer. */
	private void resync() throws InterruptedException {
		// Up to 50 polls, each with a 20 ms real sleep and 0.1 s of game time, so the reply can
		// arrive while the game keeps running.
		TimeManager.retrySync();
		for (int i = 0; i < 50 && TimeManager.getInstance().isUnsynced(); i++) {
			Thread.sleep(20);
			play(0.1f);
		}
	}

	private static void savedDay(int day) {
		// Writes through the game's SaveData instance, so the next refreshState sees the new day
		// without a restart.
		SaveData.getInstance().putInt("QuestProgress_day", day, true);
	}

	@Test
	public void questDaysComeOnlyFromTrustedTimeAndAFailedDayStartsTheHuntOver() throws Exception {
		seed().putInt("QuestProgress_day", today()).putInt("QuestProgress_index", 3)
				.putString("DailyQuest_quest", "false,7,3,1250,100").putInt("DailyQuest_quest_round", 1).commit();
		boot();
		resync();
		DailyQuest hunt = stats().getDailyQuest();
		// With the time invalidated, refreshState reports state -1. The hunt then counts as done
		// and advanceIfMatch returns false, so no progress is made until the time is fetched
		// again.
		TimeManager.invalidate();
		hunt.refreshState();
		assertEquals(-1, QuestProgressStore.getState());
		assertTrue(hunt.isDone());
		assertEquals(false, hunt.advanceIfMatch(100, 3));
		stats().flush();
		resync();
		// Once the time is back, the saved progress 7/100 and target 3 return unchanged.
		hunt.refreshState();
		assertEquals(0, QuestProgressStore.getState());
		assertEquals("7/100", hunt.getRawStatus());
		assertEquals(3, hunt.getTargetId());

		// A gap of three days gives state 2. The saved index, target and reward all go back to
		// their starting values (0, 0, 500 coins).
		savedDay(today() - 3);
		hunt.refreshState();
		assertEquals(2, QuestProgressStore.getState());
		assertEquals(0, QuestProgressStore.getSavedIndex());
		assertEquals(0, hunt.getTargetId());
		assertEquals("REWARD: 500 COINS", hunt.getCompletionText());
	}

	@Test
	public void passedDaysMoveTheHuntOnAndRaiseItsRewardEveryFifthDay() throws Exception {
		// Index 4 passed yesterday, so refreshState must move the hunt on to target 5.
		seed().putInt("QuestProgress_day", today() - 1).putInt("QuestProgress_index", 4)
				.putBoolean("DailyQuest_last_passed", true).commit();
		boot();
		resync();
		DailyQuest hunt = stats().getDailyQuest();
		hunt.refreshState();
		assertEquals(5, hunt.getTargetId());
		assertEquals(200, hunt.getCount());
		// Completing target 5 with its count of 200 succeeds and raises the reward to 1750.
		assertTrue(hunt.advanceIfMatch(200, 5));
		assertEquals(1750, hunt.getReward());

		// One more passed day gives state 1. The target goes from 5 back to 0, the count rises to
		// 300 and the reward to 2000.
		savedDay(today() - 1);
		hunt.refreshState();
		assertEquals(1, QuestProgressStore.getState());
		assertEquals(0, hunt.getTargetId());
		assertEquals(300, hunt.getCount());
		assertEquals("REWARD: 2000 COINS", hunt.getCompletionText());
	}

	@Test
	public void paidSkipsCompleteEachMissionOnceAndACycledSetPaysItsBonus() {
		seed().commit();
		// Set 27 with multiplier 28, as if earlier sets had already been cleared.
		prefs("QUEST_SAVED").edit().putInt("CURRENT_SET", 27).putInt("MULTIPLIER", 28).commit();
		boot();
		int coins = GameState.getInstance().getCoins();
		QuestManager set = stats().getQuestSet();
		// Progressing each mission once, as a paid skip does, completes the whole set.
		for (AbstractQuest quest : set.getQuests().getQuests().toArray(AbstractQuest.class)) {
			stats().onQuestProgressed(quest);
		}
		// Finishing set 27 moves on to set 28 and pays 5000 coins; the multiplier stays at 28.
		assertEquals(28, set.getSetIndex());
		assertEquals(28, set.getMultiplier());
		assertEquals(coins + 5000, GameState.getInstance().getCoins());

		AbstractQuest first = set.getQuests().getQuests().first();
		// Further skips on a mission that is already done must not complete the set again.
		for (int i = 0; i < 3; i++) {
			stats().onQuestProgressed(first);
		}
		assertEquals(28, set.getSetIndex());
	}
}
