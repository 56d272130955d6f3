/*
 * Drives the booted game through its ad and reward features and checks the saved coins and
 * counters. It covers rewarded videos in the shop's free-coins tab and their daily cap, the daily
 * reset of the video counter, and the interstitial and banner at game over. It also covers offers
 * that pay after their link or app launch, and the saved server time used when the time server
 * cannot be reached. Each test writes its starting data through saved() before boot(), so the
 * launch reads it.
 */
package com.zensarel.game.roa;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;
import com.zensarel.game.common.activity.RGame;
import com.zensarel.game.common.platform.AdManager;
import com.zensarel.game.common.platform.AdMobAdapter;
import com.zensarel.game.roa.gridview.cell.ProductCell;
import com.zensarel.game.roa.gridview.cell.VideoAdCell;
import com.zensarel.game.roa.gui.SelectableSprite;
import com.zensarel.game.roa.scene.GameScene;
import com.zensarel.game.roa.scene.ItemShopScene;
import com.zensarel.game.roa.utils.SaveData;
import com.zensarel.game.roa.utils.TimeManager;

import game.core.GameState;

import org.andengine.entity.IEntity;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.text.Text;
import org.junit.Test;
import org.robolectric.shadows.ShadowPackageManager;

import java.lang.reflect.Field;
import java.net.ServerSocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AdsTest extends GameTest {
	/**
	 * One day in milliseconds, used to date the saved server time two days back so the next sync
	 * counts as a new day.
	 */
	private static final long DAY = 24L * 3600 * 1000;

	/** Saves the tutorial as done and the first play as over, with the given number of plays. */
	private static void tutorialDone(int plays) {
		// commit() writes synchronously, so the values are stored before boot() starts the game.
		saved().edit().putBoolean("NINJAI_SHOW_TUTORIAL", false).putBoolean("NINJAI_IS_FIST_PLAY", false)
				.putInt("ninjai_total_played", plays).commit();
	}

	/**
	 * The cast holds once boot() has waited for the GameScene/MainMenuScene screen.
	 */
	private static GameScene scene() {
		return (GameScene) RGame.GAME.getEngine().getScene();
	}

	/** Plays until the server time has come back (the fetch runs on a background thread). */
	private void awaitTime() throws InterruptedException {
		// At most 100 rounds of 20 ms sleep plus 50 ms of game time, about 7 seconds; the loop
		// ends quietly if the time is still unsynced, so callers assert isUnsynced themselves.
		for (int i = 0; i < 100 && TimeManager.getInstance().isUnsynced(); i++) {
			// The real sleep gives the fetch thread time; play() then advances the main looper.
			Thread.sleep(20);
			play(0.05f);
		}
	}

	@SuppressWarnings("unchecked")
	private static <T> T find(IEntity e, Class<T> type, String text) {
		// A hidden entity ends the search of its whole subtree, so a button under a closed tab is
		// never found.
		if (e == null || !e.isVisible()) {
			return null;
		}
		// isInstance checks the type before the unchecked cast below, and a null text matches any
		// entity of the type.
		if (type.isInstance(e) && (text == null || text.equals(firstText(e)))) {
			return (T) e;
		}
		// Children are searched depth first in index order, and the first match wins.
		for (int i = 0; i < e.getChildCount(); i++) {
			T found = find(e.getChildByIndex(i), type, text);
			if (found != null) {
				return found;
			}
		}
		// A child scene is not among a scene's children, so it is searched after them; this
		// reaches panels opened as child scenes.
		return e instanceof Scene ? find(((Scene) e).getChildScene(), type, text) : null;
	}

	/**
	 * Only direct children are checked, and the first Text wins, so a cell is matched by its
	 * leading label.
	 */
	private static String firstText(IEntity e) {
		for (int i = 0; i < e.getChildCount(); i++) {
			if (e.getChildByIndex(i) instanceof Text) {
				return ((Text) e.getChildByIndex(i)).getText().toString();
			}
		}
		return null;
	}

	/**
	 * The first visible SelectableSprite in the cell, found depth first, is taken as its tap
	 * target.
	 */
	private static SelectableSprite buttonOf(IEntity cell) {
		return find(cell, SelectableSprite.class, null);
	}

	/** Opens the shop with the power-up button's method, then the free-coins tab. */
	private void openFreeCoins() {
		// The waits of two and then four seconds give the scene and tab changes time before find()
		// looks for cells.
		scene().openSceneWithLevel(GameScene.STATE_MAIN_MENU, 0);
		play(2);
		scene().getItemShopScene().openTab(ItemShopScene.TAB_FREE_COINS);
		play(4);
	}

	private static AdView banner() {
		// The banner is an Android view in the activity's root layout, not an engine entity, so it
		// is looked up among the layout's children; null when none was added.
		ViewGroup root = RGame.GAME.getRootLayout();
		for (int i = 0; i < root.getChildCount(); i++) {
			if (root.getChildAt(i) instanceof AdView) {
				return (AdView) root.getChildAt(i);
			}
		}
		return null;
	}

	/**
	 * Traces the payouts: the first video pays 1000 (0 to 1000), the next 500 (1500), and with the
	 * counter set to 9 the tenth pays 500 more (2000), after which the cell reads NO VIDEO
	 * AVAILABLE.
	 */
	@Test
	public void rewardedVideoPays1000Then500UpToTenADay() throws Exception {
		tutorialDone(0);
		boot();
		// The video counter's daily reset comes with the time sync, so the sync is awaited before
		// the shop opens.
		awaitTime();
		openFreeCoins();
		VideoAdCell cell = find(scene(), VideoAdCell.class, null);
		assertNotNull(screen(), cell);
		assertTrue(screen(), screen().contains("DAILY VIDEO"));
		// the offered ad has gone meanwhile: the tap fetches one again
		Field adapter = AdManager.class.getDeclaredField("admobAdapter"), ad = AdMobAdapter.class.getDeclaredField("rewardedAd");
		adapter.setAccessible(true);
		ad.setAccessible(true);
		ad.set(adapter.get(null), null);
		// This tap pays nothing: had it paid, the second video would pay 500 and the total below
		// would be 1500, not 1000.
		tap(buttonOf(cell));
		play(4);
		assertTrue(screen(), screen().contains("DAILY VIDEO"));
		tap(buttonOf(cell));
		play(0.5f);
		assertEquals(1000, GameState.getInstance().getCoins());
		// The shop's coin label is checked as well as the saved coins, so a reward must also
		// refresh the label.
		assertEquals("1000", scene().getItemShopScene().getCoinsText().getText().toString());
		play(4);
		// After the first video, the offer reads SPONSORED VIDEO and each later one pays 500.
		assertTrue(screen(), screen().contains("SPONSORED VIDEO"));
		tap(buttonOf(cell));
		play(0.5f);
		assertEquals(1500, GameState.getInstance().getCoins());
		assertEquals("1500", scene().getItemShopScene().getCoinsText().getText().toString());
		// The counter holds the two videos that paid; the tap that found no ad did not count.
		assertEquals(2, SaveData.getInstance().getCounter());
		// the tenth video of the day is the last
		saved().edit().putInt("video_counter", 9).commit();
		play(4);
		tap(buttonOf(cell));
		play(4);
		assertEquals(2000, GameState.getInstance().getCoins());
		assertTrue(screen(), screen().contains("NO VIDEO AVAILABLE"));
	}

	@Test
	public void videoCounterResetsOnANewDayOnly() throws Exception {
		saved().edit().putInt("video_counter", 10).putLong("server_time", System.currentTimeMillis() - 2 * DAY)
				.commit();
		boot();
		awaitTime();
		assertFalse(TimeManager.getInstance().isUnsynced());
		assertEquals(0, SaveData.getInstance().getCounter());
		// Written after the sync has saved today's server time, so the restart reads it as the
		// same day.
		saved().edit().putInt("video_counter", 4).commit();
		restart();
		awaitTime();
		assertFalse(TimeManager.getInstance().isUnsynced());
		assertEquals(4, SaveData.getInstance().getCounter());
	}

	@Test
	public void gameOverShowsInterstitialAtMostOncePerMinuteAndTheBanner() throws Exception {
		tutorialDone(3);
		boot();
		// While the main menu is up, the banner is hidden.
		assertEquals(View.INVISIBLE, banner().getVisibility());
		// as if the game had been running for the two minutes AdManager.init holds interstitials back
		AdManager.lastAdTime = 0;
		scene().startGame();
		play(2);
		// Fifteen seconds of play after onDeath let the revive offer pass into STATE_OVER.
		scene().onDeath();
		play(15);
		assertEquals(GameScene.STATE_OVER, GameScene.getCurrentState());
		// lastAdTime is stamped when an interstitial is shown, so a value above zero means one
		// appeared.
		long shown = AdManager.lastAdTime;
		assertTrue(shown > 0);
		assertEquals(View.VISIBLE, banner().getVisibility());
		scene().changeState(GameScene.STATE_MAIN_MENU);
		play(1);
		// Back at the main menu, the banner is hidden again.
		assertEquals(View.INVISIBLE, banner().getVisibility());
		scene().startGame();
		play(2);
		scene().onDeath();
		play(15);
		assertEquals(GameScene.STATE_OVER, GameScene.getCurrentState());
		// This game over comes well within a minute of the first, so lastAdTime is unchanged and
		// no interstitial was shown.
		assertEquals(shown, AdManager.lastAdTime);
		// the update thread asks twice before the UI thread has shown the first
		AdManager.lastAdTime = 0;
		final boolean[] asked = new boolean[2];
		// Both calls run on one plain thread, and join() waits for them; the second is refused
		// because the first already counts, although the UI thread has shown nothing yet.
		Thread update = new Thread(() -> {
			asked[0] = AdManager.getInstance().showInterstitial(true);
			asked[1] = AdManager.getInstance().showInterstitial(true);
		});
		update.start();
		update.join();
		assertTrue(asked[0]);
		assertFalse(asked[1]);
	}

	@Test
	public void offersOpenTheirLinkAndPayOnce() throws Exception {
		tutorialDone(0);
		boot();
		openFreeCoins();
		ProductCell like = find(scene(), ProductCell.class, "ACME GAMES");
		tap(buttonOf(like));
		assertNotNull(shadowOf(activity).getNextStartedActivity());
		// Each pause and resume plays out leaving for the link and coming back; coins are checked
		// after the second round, which must not pay again.
		controller.pause().resume();
		play(0.5f);
		controller.pause().resume();
		play(0.5f);
		assertEquals(500, GameState.getInstance().getCoins());
		assertEquals("500", scene().getItemShopScene().getCoinsText().getText().toString());
		// The saved flag marks the offer as paid, which keeps later resumes from paying again.
		assertEquals("1", saved().getString("key_fb_reward", null));

		ProductCell install = find(scene(), ProductCell.class, "BATTLE HUNGER");
		tap(buttonOf(install));
		Intent opened = shadowOf(activity).getNextStartedActivity();
		// The install offer opens the market page of the advertised package.
		assertTrue(opened.getDataString(), opened.getDataString().startsWith("market://details?id=com.zensarel.game.battle"));
		controller.pause().resume();
		play(0.5f);
		// Coming back while the app is not installed pays nothing.
		assertEquals(500, GameState.getInstance().getCoins());
		// A main activity with a MAIN/LAUNCHER intent filter in the shadow package manager makes
		// the app count as installed.
		ShadowPackageManager pm = shadowOf(activity.getPackageManager());
		ComponentName main = new ComponentName("com.zensarel.game.battle", "com.zensarel.game.battle.Main");
		pm.addActivityIfNotPresent(main);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		pm.addIntentFilterForActivity(main, launcher);
		controller.pause().resume();
		play(0.5f);
		controller.pause().resume();
		play(0.5f);
		// 500 from the like page plus 2000 for the install gives 2500, paid once over the two
		// resumes.
		assertEquals(2500, GameState.getInstance().getCoins());
		assertEquals("2500", scene().getItemShopScene().getCoinsText().getText().toString());
		// key_006 is this offer's paid flag, saved as the string 1 like the like-page flag.
		assertEquals("1", saved().getString("key_006", null));
	}

	@Test
	public void withoutTheTimeServerTheSavedTimeIsUsedAndResumeRetries() throws Exception {
		// The local time server is started first, so the working URL can be read and restored for
		// later tests.
		startTimeServer();
		String url = System.getProperty("roa.time.url");
		int port;
		// Binding port 0 gets a free port, and closing it at once leaves nothing listening there,
		// so a connection to it fails.
		try (ServerSocket closed = new ServerSocket(0)) {
			port = closed.getLocalPort();
		}
		saved().edit().putLong("server_time", 123456789L).putLong("clock_offset", 42L).commit();
		System.setProperty("roa.time.url", "http://127.0.0.1:" + port + "/api/time.php");
		try {
			boot();
			// The sleep gives the failing background fetch time to finish before the state is
			// checked.
			Thread.sleep(300);
			play(1);
		} finally {
			// Restored in finally, so the other tests keep reaching the local server.
			System.setProperty("roa.time.url", url);
		}
		TimeManager time = TimeManager.getInstance();
		assertTrue(time.isUnsynced());
		assertEquals(123456789L, time.getServerTime());
		assertEquals(42L, time.getOffset());
		// The resume retries the fetch, now against the restored working URL.
		controller.pause().resume();
		awaitTime();
		assertFalse(time.isUnsynced());
		// A real sync overwrites both saved values.
		assertTrue(saved().getLong("clock_offset", 0) != 42L);
		assertTrue(saved().getLong("server_time", 0) > 123456789L);
	}
}
