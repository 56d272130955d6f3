/*
 * Drives the game through its shop and checks the results: each test seeds the saved preferences,
 * boots to the main menu, taps into a shop tab or a run, and then checks coins, saved counts,
 * screen text and hero state. bootWith writes the save before boot, and openShop goes from the
 * menu to a tab. find walks the entity tree, child scenes included, so assertions can pick cells
 * by type and index. buy expands a row before tapping its buy button. Billing answers unpaid
 * unless setTestPaid(true) is on, and the billing test turns it off again in finally so later
 * tests still see unpaid.
 */
package com.zensarel.game.roa;

import android.content.SharedPreferences;

import com.android.billingclient.api.BillingClient;
import com.zensarel.game.common.activity.RGame;
import com.zensarel.game.common.ui.gridview.ClipEntity;
import com.zensarel.game.common.quest.AbstractQuest;
import com.zensarel.game.common.ui.gridview.PooledGridAdapter;
import com.zensarel.game.common.ui.gridview.ScrollGridView;
import com.zensarel.game.roa.actor.Hero;
import com.zensarel.game.roa.data.single.MissionAbortItem;
import com.zensarel.game.roa.gridview.cell.CountButton;
import com.zensarel.game.roa.gridview.cell.ItemCell;
import com.zensarel.game.roa.gridview.cell.PurchaseCell;
import com.zensarel.game.roa.gridview.cell.UpgradeCell;
import com.zensarel.game.roa.gui.PulseButton;
import com.zensarel.game.roa.gui.SelectableSprite;
import com.zensarel.game.roa.scene.GameScene;
import com.zensarel.game.roa.scene.ItemShopScene;
import com.zensarel.game.roa.scene.ReviveCoinScene;
import com.zensarel.game.roa.scene.view.CoinStoreView;
import com.zensarel.game.roa.statistics.GameStatistics;

import game.core.GameState;

import org.andengine.entity.IEntity;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.TiledSprite;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ShopTest extends GameTest {

	/** Seeds the saved coins and skips the intro and tutorial, then boots to the main menu. */
	private void bootWith(int coins, String... savedInts) {
		// Everything goes into one editor and is committed before boot(), so the game starts with
		// the seeded save already in place.
		SharedPreferences.Editor e = saved().edit().putInt("ninjai_coins", coins)
				.putBoolean("NINJAI_IS_FIST_PLAY", false).putBoolean("NINJAI_SHOW_TUTORIAL", false);
		// savedInts is read as key, value pairs, so ("ninjai_uq_0", "2") saves 2 under that key;
		// an odd length throws ArrayIndexOutOfBoundsException and a non-numeric value throws
		// NumberFormatException.
		for (int i = 0; i < savedInts.length; i += 2) {
			e.putInt(savedInts[i], Integer.parseInt(savedInts[i + 1]));
		}
		e.commit();
		boot();
	}

	private GameScene game() {
		// The cast only holds while a GameScene is the engine's scene; any other scene throws
		// ClassCastException.
		return (GameScene) RGame.GAME.getEngine().getScene();
	}

	/** The main menu's power-up button opens the shop on the Power tab. */
	private ItemShopScene openShop(int tab) {
		// These are the power-up button's HD coordinates; the SD test taps (170, 275) instead.
		tap(340, 550);
		play(2);
		ItemShopScene shop = game().getItemShopScene();
		// Only tabs other than Power need openTab and another 2 s of play.
		if (tab != ItemShopScene.TAB_POWER) {
			shop.openTab(tab); // what the tab's button calls
			play(2);
		}
		return shop;
	}

	/**
	 * Depth-first in tree order: the root, then each child's subtree by index, then the child
	 * scene, so list indices follow that order; the unchecked cast is made only after the
	 * isInstance check.
	 */
	@SuppressWarnings("unchecked")
	private static <T> List<T> find(IEntity root, Class<T> type) {
		List<T> out = new ArrayList<>();
		if (type.isInstance(root)) {
			out.add((T) root);
		}
		for (int i = 0; i < root.getChildCount(); i++) {
			out.addAll(find(root.getChildByIndex(i), type));
		}
		// A scene's child scene is held apart from its children, so it needs its own walk, or
		// entities on the scene shown over this one would be missed.
		if (root instanceof Scene && ((Scene) root).getChildScene() != null) {
			out.addAll(find(((Scene) root).getChildScene(), type));
		}
		return out;
	}

	private static <T extends IEntity> T first(IEntity root, Class<T> type) {
		// Throws IndexOutOfBoundsException when root holds nothing of that type.
		return find(root, type).get(0);
	}

	/** Expands a shop row and taps its buy button. */
	private void buy(IEntity cell) {
		// The first tap expands the row, and then the row's first SelectableSprite is treated as
		// its buy button.
		tap(cell);
		tap(first(cell, SelectableSprite.class));
		play(0.5f);
	}

	private Hero startRun() {
		tap(835, 519); // Play
		play(2);
		return game().getPlayer();
	}

	@Test
	public void utilitiesBuysAnItemKeptAfterRestartAndTooFewCoinsOffersAPack() {
		bootWith(1200);
		ItemShopScene shop = openShop(ItemShopScene.TAB_UTILITIES);
		List<ItemCell> cells = find(shop, ItemCell.class);

		buy(cells.get(0)); // HEAD START, 500
		// 1200 - 500 = 700.
		assertEquals(700, GameState.getInstance().getCoins());
		assertEquals("700", shop.getCoinsText().getText().toString());
		assertTrue(screen(), screen().contains("YOU HAVE: 1"));

		buy(cells.get(1)); // MEGA HEAD START, 2000
		// 700 < 2000, so no coins are taken and the dialog asks for 2000 - 700 = 1300 more.
		assertEquals(700, GameState.getInstance().getCoins());
		assertEquals(0, cells.get(1).getData().getCount());
		assertTrue(screen(), screen().contains("YOU NEED 1300 MORE COINS"));
		tap(first(ReviveCoinScene.getInstance(), SelectableSprite.class)); // YES: the billing stand-in answers unpaid
		play(0.5f);
		assertEquals(700, GameState.getInstance().getCoins());
		assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("Purchase failed"));
		assertFalse(screen(), screen().contains("ReviveCoinScene"));
		new MissionAbortItem(3).addCount(1, true); // saved apart from the mega head starts

		// After restart, coins and item 0 come back from the save, and item 1 stays 0 because the
		// mega purchase never went through.
		restart();
		assertEquals(700, GameState.getInstance().getCoins());
		assertEquals(1, GameState.getInstance().getHeroData().getItems()[0].getCount());
		assertEquals(0, GameState.getInstance().getHeroData().getItems()[1].getCount());
	}

	@Test
	public void ownedItemsShowAtRunStartAndTappingOneSpendsItAndRunsItsEffect() {
		// Seeds counts 2, 1 and 1 for the first three items, which the run strip lists in that
		// order.
		bootWith(0, "ninjai_uq_0", "2", "ninjai_uq_1", "1", "ninjai_uq_2", "1");
		Hero hero = startRun();
		List<CountButton> strip = find(game(), CountButton.class);
		assertEquals(3, strip.size());
		assertTrue(screen(), screen().endsWith("2, 1, 1]"));

		tap(strip.get(0)); // HEAD START: shield and speed
		play(0.5f);
		assertTrue(hero.isInvincible());
		assertTrue(GameState.getInstance().getSpeedMultiplier() > 1.5f);
		// One of the two head starts is spent: 2 becomes 1.
		assertEquals(1, saved().getInt("ninjai_uq_0", -1));
		// The two head starts exclude each other: the mega one hides unspent.
		play(1);
		assertFalse(strip.get(1).isVisible());
		assertEquals(1, saved().getInt("ninjai_uq_1", -1));

		tap(strip.get(2)); // SCORE BOOSTER
		assertTrue(GameState.getInstance().isBonusActive());
		// The single booster is spent: 1 becomes 0.
		assertEquals(0, saved().getInt("ninjai_uq_2", -1));
	}

	@Test
	public void powerRaisesAnUpgradeToItsMaximumAndTheRunUsesItsDuration() {
		// Index 1 is saved at level 4; 60000 pays for the last step and leaves 10000.
		bootWith(60000, "ninjai_pul_1", "4");
		ItemShopScene shop = openShop(ItemShopScene.TAB_POWER);
		UpgradeCell clones = find(shop, UpgradeCell.class).get(1); // SHADOW CLONES, level 4

		buy(clones);
		assertEquals(5, clones.getUpgrade().getLevel());
		assertEquals(10000, GameState.getInstance().getCoins());
		assertEquals(5, saved().getInt("ninjai_pul_1", -1));
		// A cost of 0 marks the maximum level.
		assertEquals(0, clones.getUpgrade().getCost());
		// At the maximum the buy button is gone and a tap takes nothing.
		tap(first(clones, SelectableSprite.class));
		assertEquals(10000, GameState.getInstance().getCoins());
		assertEquals(5, clones.getUpgrade().getLevel());

		shop.back();
		play(2);
		Hero hero = startRun();
		PulseButton skill1 = first(game(), PulseButton.class);
		TiledSprite skill1Button = first(skill1, TiledSprite.class);
		assertTrue(skill1.isVisible());
		// A run starts with half the cooldown to wait: 65 / 2 s at level 5 (80 / 2 at level 1).
		play(28);
		// 28 s is short of the 32.5 s wait, so this tap starts nothing.
		tap(skill1Button);
		assertFalse(hero.isInvincible());
		play(7);
		// At 35 s the wait is over, so this tap starts the clones.
		tap(skill1Button);
		play(10); // the clones last 12 s at level 5 (6 s at level 1)
		assertTrue(hero.isInvincible());
		// 13 s in, past the 12 s that the clones last.
		play(3);
		assertFalse(hero.isInvincible());
	}

	@Test
	public void utilitiesSkipCompletesAnUnfinishedMission() {
		bootWith(1600);
		ItemShopScene shop = openShop(ItemShopScene.TAB_UTILITIES);
		AbstractQuest first = GameStatistics.getInstance().getQuestSet().getQuests().getQuests().get(0);
		// Mission 1 is unfinished at this point.
		assertTrue(screen(), screen().contains("SKIP MISSION 1, 1500, SCORE 750 POINTS"));

		Play.touch("300,500>300,150"); // scroll the list up to the skips
		play(1);
		Play.touch("300,500>300,150");
		play(1);
		// After the two scrolls, index 5 is taken as the row that skips mission 1.
		ItemCell skip = find(shop, ItemCell.class).get(5);
		buy(skip);
		// 1600 - 1500 = 100.
		assertEquals(100, GameState.getInstance().getCoins());
		assertTrue(first.isFinished());
		assertFalse(screen(), screen().contains("SKIP MISSION 1"));
		assertTrue(screen(), screen().contains("YOU HAVE: 0, SKIP MISSION 2, 1500, KILL 100 ENEMIES"));
	}

	/** The shop's grid, laid out across: 7 cells of 100x50 on 3 lines, 10 apart across and 20 down. */
	@Test
	public void gridLaysItsCellsOnItsLinesAndTakesNoCells() {
		launch();
		ScrollGridView<Rectangle> grid = new ScrollGridView<>(250, 200, RGame.vbo);
		grid.lineCount = 3;
		grid.horizontalSpacing = 10;
		grid.verticalSpacing = 20;
		PooledGridAdapter<Rectangle> cells = new PooledGridAdapter<Rectangle>(7) {
			protected Rectangle createShape() {
				return new Rectangle(0, 0, 100, 50, RGame.vbo);
			}

			protected void bindShape(Rectangle shape, int index) {
			}
		};
		grid.setAdapter(cells);
		// 7 cells on 3 lines gives ceil(7 / 3) = 3 cells per line.
		assertEquals(3, grid.itemsPerLine);
		assertEquals(220, cells.getItem(2).getX(), 0);
		assertEquals(140, cells.getItem(6).getY(), 0);
		grid.scrollTo(-1000, false); // to the end of the widest line, 320
		// The widest line is 3 * 100 + 2 * 10 = 320, so the -1000 is clamped to 250 - 320 = -70.
		assertEquals(250 - 320, grid.getContentX());
		cells.setCount(0);
		// There is no assertion here; the test only needs a zero-count refresh not to throw.
		grid.refresh();
	}

	@Test
	public void aTabOpenedInSdFadesInItsPanelAndClipsToTheBamboo() throws Exception {
		// HD is turned off before boot, so the menu is tapped at its SD coordinates.
		saved().edit().putBoolean("options_graph_hd", false).commit();
		bootWith(0);
		tap(170, 275); // the power-up button at its SD place
		play(2);
		ItemShopScene shop = game().getItemShopScene();
		shop.openTab(ItemShopScene.TAB_STORE);
		play(2);
		// An alpha of 1 means the panel's fade-in ended within the 2 s.
		assertEquals(1, first(shop, CoinStoreView.class).getAlpha(), 0);
		// The field is private, so it is read by reflection.
		Field height = ClipEntity.class.getDeclaredField("height");
		height.setAccessible(true);
		// Integer division gives 13 + 225 = 238; get boxes the field, so this compares with
		// Integer 238 through equals.
		assertEquals(27 / 2 + 450 / 2, height.get(first(shop, ClipEntity.class)));
	}

	@Test
	public void coinPackAsksBillingWhichAnswersUnpaid() {
		bootWith(300);
		ItemShopScene shop = openShop(ItemShopScene.TAB_STORE);
		List<PurchaseCell> packs = find(shop, PurchaseCell.class);

		tap(first(packs.get(0), SelectableSprite.class));
		play(0.5f);
		// The unpaid answer leaves the 300 untouched.
		assertEquals(300, GameState.getInstance().getCoins());
		assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("Purchase failed"));

		BillingClient.setTestPaid(true);
		try {
			tap(first(packs.get(1), SelectableSprite.class));
			play(0.5f);
		} finally {
			BillingClient.setTestPaid(false);
		}
		// The second pack added 62800 - 300 = 62500.
		assertEquals(62800, GameState.getInstance().getCoins());
		assertEquals("62800", shop.getCoinsText().getText().toString());
	}
}
