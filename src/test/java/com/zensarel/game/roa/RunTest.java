/*
 * Plays runs through MainActivity and checks movement, spawning, the knife, skills, damage,
 * revive, game over and pause, plus two sprite classes used by runs. startRun() seeds the saved
 * flags, coins and skill levels, taps Play and waits until the hero is running. The helpers
 * scene(), hero() and hud() read the live GameScene, so they are only valid while that scene is
 * the engine's scene. untilState() and untilHero() poll in 0.1 s steps and then assert, using the
 * screen text as the failure message.
 */
package com.zensarel.game.roa;

import android.graphics.PointF;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.zensarel.game.common.activity.RGame;
import com.zensarel.game.roa.actor.Hero;
import com.zensarel.game.roa.actor.Obstacle;
import com.zensarel.game.roa.actor.ShooterEnemy;
import com.zensarel.game.roa.gui.GameHud;
import com.zensarel.game.roa.pool.BridgePool;
import com.zensarel.game.roa.pool.EffectPool;
import com.zensarel.game.roa.pool.EnemyPool;
import com.zensarel.game.roa.pool.HousePool;
import com.zensarel.game.roa.pool.StonePool;
import com.zensarel.game.roa.scene.GameScene;
import com.zensarel.game.roa.sprite.FrameAnimSprite;
import com.zensarel.game.roa.sprite.PhysicsAnimatedSprite;
import com.zensarel.game.roa.sprite.PhysicsSprite;
import com.zensarel.game.roa.sprite.PhysicsSprite2;
import com.zensarel.game.roa.sprite.PhysicsTiledSprite;
import com.zensarel.game.roa.statistics.GameStatistics;
import com.zensarel.game.roa.utils.SpriteCache;
import com.zensarel.game.roa.utils.TextureCache;

import game.core.GameState;

import org.andengine.entity.IEntity;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.TiledTextureRegion;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** A run from the main menu's Play to its end, driven through MainActivity. */
public class RunTest extends GameTest {
	private GameScene scene() {
		// The cast assumes the engine's scene is the GameScene, which holds from boot onward in
		// these tests.
		return (GameScene) RGame.GAME.getEngine().getScene();
	}

	private Hero hero() {
		return scene().getPlayer();
	}

	private GameHud hud() {
		// Looks up the HUD among the scene's children each time and returns null if none is
		// attached.
		for (int i = 0; i < scene().getChildCount(); i++) {
			if (scene().getChildByIndex(i) instanceof GameHud) {
				return (GameHud) scene().getChildByIndex(i);
			}
		}
		return null;
	}

	/** Saves the intro and tutorial as seen, the coins and the level of the three skill upgrades; boots and taps Play. */
	private void startRun(int coins, int skillLevel) {
		saved().edit()
				.putBoolean("NINJAI_IS_FIST_PLAY", false).putBoolean("NINJAI_SHOW_TUTORIAL", false)
				.putInt("ninjai_coins", coins).putInt("ninjai_pul_1", skillLevel).putInt("ninjai_pul_2", skillLevel)
				.putInt("ninjai_pul_3", skillLevel).commit();
		boot();
		tap(835, 519);
		// State 0 is the one the run starts in after Play; the hero must then leave its entrance
		// and start running.
		untilState(0, 5);
		untilHero(Hero.STATE_RUN, 5);
	}

	private static void touch(float x, float y, int action) {
		long now = SystemClock.uptimeMillis();
		// Sends a single touch action straight to the engine, so a press can be held across
		// frames.
		RGame.GAME.getEngine().onTouchEvent(TouchEvent.obtain(x, y, action, 0, MotionEvent.obtain(now, now, action, x, y, 0)));
	}

	private void untilState(int state, float seconds) {
		// Polls up to seconds × 10 steps of 0.1 s and asserts only once, after the wait.
		for (int i = 0; i < seconds * 10 && GameScene.getCurrentState() != state; i++) {
			play(0.1f);
		}
		assertEquals(screen(), state, GameScene.getCurrentState());
	}

	private void untilHero(int state, float seconds) {
		for (int i = 0; i < seconds * 10 && hero().getState() != state; i++) {
			play(0.1f);
		}
		assertEquals(screen(), state, hero().getState());
	}

	/** Takes the rest of the hero's health, as an arrow or melee hit does, and waits for the revive offer. */
	private void die() {
		play(3); // past any invincibility
		// Damage equal to the remaining health leaves none.
		hero().takeDamage(hero().getHealth(), 0);
		untilState(GameScene.STATE_REVIVE, 5);
		assertEquals(Hero.STATE_DEAD, hero().getState());
	}

	private int score() {
		return GameStatistics.getInstance().getScore();
	}

	@Test
	public void playRunsTheHeroThroughScrollingSpawnsFasterAndFaster() {
		startRun(0, 0);
		assertEquals(GameScene.STATE_PLAYING, GameScene.getCurrentState());
		int enemies = 0, houses = 0, bridges = 0, stones = 0;
		boolean scrolls = false;
		// Samples 40 s of play. Before each step it takes the first live enemy's x, and scrolling
		// is seen when that same enemy's x is smaller after the step.
		for (int i = 0; i < 400; i++) {
			ShooterEnemy first = EnemyPool.getInstance().getLiveEnemies().size > 0 ? EnemyPool.getInstance().getLiveEnemies().first() : null;
			float x = first == null ? 0 : first.getX();
			play(0.1f);
			scrolls |= first != null && first.getX() < x;
			// Keeps the largest number of live actors seen in each pool during the run.
			enemies = Math.max(enemies, EnemyPool.getInstance().getLiveEnemies().size);
			houses = Math.max(houses, HousePool.getInstance().getLiveHouses().size);
			bridges = Math.max(bridges, BridgePool.getInstance().getActiveActors().size);
			stones = Math.max(stones, StonePool.getInstance().getActiveStones().size);
		}
		assertTrue(enemies > 0 && houses > 0 && stones > 0 && scrolls);
		assertTrue(GameState.getInstance().getCurrentSpeed() > 400);
		assertTrue(score() > 0);
		// The HUD shows the score followed by the x1 multiplier.
		assertTrue(screen(), screen().contains(", " + score() + ", x1"));
		// The hero must have taken a hit within the 40 s.
		assertTrue(hero().getHealth() < 100);
	}

	@Test
	public void tapJumpsTapInAirRollsHoldGlidesSwipeUpRisesToRoofSwipeDownDives() {
		startRun(0, 0);
		float ground = hero().getY();
		tap(400, 300);
		assertEquals(Hero.STATE_JUMP, hero().getState());
		// Screen y grows downward, so a smaller y means the hero rose.
		assertTrue(hero().getY() < ground);
		tap(400, 300);
		assertTrue(hero().isRolling());
		untilHero(Hero.STATE_RUN, 2);
		int tapAir = 0;
		// Counts 0.02 s frames from a tap to landing, then from a held press to landing; holding
		// must keep the hero in the air longer.
		tap(400, 300);
		for (; hero().getState() != Hero.STATE_RUN; tapAir++) {
			play(0.02f);
		}
		int holdAir = 0;
		touch(400, 300, TouchEvent.ACTION_DOWN);
		for (; hero().getState() != Hero.STATE_RUN; holdAir++) {
			play(0.02f);
		}
		touch(400, 300, TouchEvent.ACTION_UP);
		assertTrue(tapAir + " < " + holdAir, holdAir > tapAir);

		// Waits up to 600 × 0.05 s for a house to cover the hero.
		for (int i = 0; i < 600 && !underRoof(); i++) {
			play(0.05f);
		}
		assertTrue(underRoof());
		// Swiping upward from y=400 to y=300 lifts the hero at least 50 units above the ground,
		// still running (on the roof).
		Play.touch("400,400>400,300");
		play(0.3f);
		assertTrue(hero().getY() + " " + ground, hero().getY() < ground - 50);
		assertEquals(Hero.STATE_RUN, hero().getState());
		// Swiping downward brings the hero back to the ground height within 1 unit.
		Play.touch("400,300>400,400");
		play(0.3f);
		assertEquals(ground, hero().getY(), 1);
	}

	private boolean underRoof() {
		for (Obstacle house : HousePool.getInstance().getLiveHouses()) {
			// The house must cover both the hero's x and the point 100 units behind it, and the
			// hero must be running.
			if (house.isInSpan(hero().getX() - 100) && house.isInSpan(hero().getX()) && hero().getState() == Hero.STATE_RUN) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void knifeKillsEnemiesInFrontForScoreAndCoinsOnceRecharged() {
		startRun(0, 0);
		for (int i = 0; i < 3; i++) {
			// With skill level 0 the first three HUD children, the skill buttons, are hidden.
			assertFalse(hud().getChildByIndex(i).isVisible());
		}
		IEntity knife = hud().getKnifeButton();
		tap(knife);
		// A tap right after the start does nothing because the knife is still recharging; after 1
		// s it attacks.
		assertFalse("needs its recharge", hero().isAttacking());
		play(1);
		tap(knife);
		assertTrue(hero().isAttacking());
		int before = score();
		// Taps the knife up to 600 times until something is killed.
		for (int i = 0; i < 600 && GameStatistics.getInstance().getKillCount() == 0; i++) {
			tap(knife);
		}
		assertTrue(GameStatistics.getInstance().getKillCount() > 0);
		// A kill pays at least 5 coins and at least 10 points.
		assertTrue(GameState.getInstance().getCoins() >= 5);
		assertTrue(score() >= before + 10);
		// The coin effect puts the amount on screen.
		hud().playCoinEffect(1000);
		assertTrue(screen(), screen().contains(", 1000,"));
	}

	@Test
	public void boughtSkillsShowRechargeAndEachEndsBackInTheRun() {
		// Skill level 1 in all three upgrades makes their buttons visible.
		startRun(0, 1);
		for (int i = 0; i < 3; i++) {
			assertTrue(hud().getChildByIndex(i).isVisible());
		}
		tap(hud().getChildByIndex(0));
		assertFalse("recharging since the entrance", hero().isInvincible());
		// Waits 45 s for the first skill to recharge.
		for (int i = 0; i < 450; i++) {
			play(0.1f);
		}
		tap(hud().getChildByIndex(0)); // shadow clone
		assertTrue(hero().isInvincible());
		// The clone's invincibility ends within 7 s.
		play(7);
		assertFalse(hero().isInvincible());
		// an omnislash that meets no enemy
		scene().startFreeze(7);
		EnemyPool.getInstance().recycleAll();
		tap(hud().getChildByIndex(1));
		assertTrue(hero().isInvincible());
		play(7);
		assertFalse(hero().isInvincible());
		// A tap must jump again, showing the omnislash left the hero able to act.
		tap(400, 300);
		assertEquals("not stuck after the omnislash", Hero.STATE_JUMP, hero().getState());
		untilHero(Hero.STATE_RUN, 2);
		tap(hud().getChildByIndex(2)); // blade fury
		assertEquals(Hero.STATE_SKILL, hero().getState());
		// Blade fury puts the hero in the skill state, which must end back in the run within 10 s.
		untilHero(Hero.STATE_RUN, 10);
	}

	@Test
	public void hitsTakeHealthAndNoHealthKillsTheHero() {
		startRun(0, 0);
		// Waits up to 30 s for an enemy to hit.
		for (int i = 0; i < 300 && hero().getHealth() == 100; i++) {
			play(0.1f);
		}
		assertTrue(hero().getHealth() < 100);
		die();
	}

	@Test
	public void reviveCostsCoinsRisingThenOffersAPackThenRunsOut() {
		startRun(1500, 0);
		die();
		// The revive offer shows the 1500 coins held and a price of 1000.
		assertTrue(screen(), screen().contains("1500, 1000"));
		play(1);
		// The first touch area of the revive panel is the pay button; paying leaves 500 coins and
		// a full-health, running hero.
		tap((IEntity) scene().getChildScene().getTouchAreas().get(0));
		assertEquals(500, GameState.getInstance().getCoins());
		assertEquals(GameScene.STATE_PLAYING, GameScene.getCurrentState());
		assertEquals(100, hero().getHealth());
		assertEquals(Hero.STATE_RUN, hero().getState());
		die();
		// The second revive costs 3000, more than the 500 held.
		assertTrue(screen(), screen().contains("500, 3000"));
		play(1);
		// Paying without enough coins opens a coin offer instead and takes nothing.
		tap((IEntity) scene().getChildScene().getTouchAreas().get(0));
		assertTrue(screen(), screen().contains("ReviveCoinScene"));
		assertEquals(500, GameState.getInstance().getCoins());
		play(1);
		// Refusing the offer ends the run within 10 s.
		tap(button(scene().getChildScene().getChildScene(), "b_no.png"));
		untilState(GameScene.STATE_OVER, 10);
	}

	@Test
	public void gameOverShowsTheRunAndOffersRetryHomeAndShop() {
		startRun(0, 0);
		play(5);
		die();
		untilState(GameScene.STATE_OVER, 5);
		int run = score();
		play(2); // the panel slides in
		// With no saved best, the best equals this run's score; kills and coins are 0 and the
		// multiplier is 1.
		assertTrue(screen(), screen().contains("SCORE, KILLS, COINS, MULTIPLIER, YOUR BEST, " + run + ", 0, 0, 1, " + run));
		tap(button(scene().getChildScene(), "b_retry.png"));
		// Retry restarts at once: score 0 and the hero back in its entrance.
		assertEquals(GameScene.STATE_PLAYING, GameScene.getCurrentState());
		assertEquals(Hero.STATE_ENTRANCE, hero().getState());
		assertEquals(0, score());
		untilHero(Hero.STATE_RUN, 5);
		die();
		untilState(GameScene.STATE_OVER, 5);
		play(2);
		tap(button(scene().getChildScene(), "b_home.png"));
		// Home returns to the main menu, where Play starts another run.
		untilState(GameScene.STATE_MAIN_MENU, 2);
		assertTrue(screen(), screen().contains("MainMenuScene"));
		tap(835, 519);
		untilHero(Hero.STATE_RUN, 5);
		die();
		untilState(GameScene.STATE_OVER, 5);
		play(2);
		tap(button(scene().getChildScene(), "b_shop.png"));
		// The shop button opens the item shop straight from game over.
		assertEquals(GameScene.STATE_ITEM_SHOP, GameScene.getCurrentState());
		assertTrue(screen(), screen().contains("ItemShopScene"));
	}

	@Test
	public void pauseButtonBackKeyAndBackgroundPauseThenResumeRetryHome() {
		startRun(0, 0);
		tap(button(scene(), "b_pause.png"));
		assertEquals(GameScene.STATE_PAUSE, GameScene.getCurrentState());
		play(2);
		// The score must not change while paused.
		int paused = score();
		play(1);
		assertEquals(paused, score());
		tap(button(scene().getChildScene(), "b_resume.png"));
		// Resuming passes through a countdown before play continues and the score grows again.
		untilState(GameScene.STATE_COUNTDOWN, 2);
		untilState(GameScene.STATE_PLAYING, 5);
		play(1);
		assertTrue(score() > paused);

		// The back key pauses the same way the button does.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(GameScene.STATE_PAUSE, GameScene.getCurrentState());
		play(2);
		tap(button(scene().getChildScene(), "b_retry.png"));
		assertEquals(Hero.STATE_ENTRANCE, hero().getState());
		assertEquals(0, score());
		untilHero(Hero.STATE_RUN, 5);

		// Sending the activity to the background and back leaves the game paused.
		controller.pause();
		controller.resume();
		assertEquals(GameScene.STATE_PAUSE, GameScene.getCurrentState());
		play(2);
		tap(button(scene().getChildScene(), "b_home.png"));
		// Home from the pause panel switches to the main menu without any wait.
		assertEquals(GameScene.STATE_MAIN_MENU, GameScene.getCurrentState());
	}

	@Test
	public void effectsLoopEveryFrameAndTakeOtherPacksAndFlippedShapesMirrorEveryPoint() {
		startRun(0, 0);
		// Records each frame index that the effect shows while it plays.
		FrameAnimSprite fx = EffectPool.getInstance().obtain(0);
		StringBuilder frames = new StringBuilder();
		fx.play("active1", new FrameAnimSprite.FrameListener() {
			public void onFrameChanged(FrameAnimSprite spr, int frameIndex) {
				frames.append(frameIndex);
			}

			public void onAnimationStarted(FrameAnimSprite spr) {
			}

			public void onAnimationFinished(FrameAnimSprite spr) {
			}
		});
		play(1);
		// The first eight frames show the four frames looping: 1, 2, 3, 0 and again.
		assertTrue(frames.toString(), frames.toString().startsWith("12301230"));
		// an enemy's pack keeping one part, while the hero's animation is current
		fx.setPackKeepingSprites(SpriteCache.getSprite("gfx/game/e0.json"), null, 0);
		play(0.1f);
		fx.swapSprites(new String[] { "e0_sword" }, new String[] { "e1_spear" });
		fx.swapSpritesAndPoints(new String[] { "e0_sword" }, new String[] { "e1_spear" }, new PointF[] { new PointF() });
		fx.setPackKeepingSprites(SpriteCache.getSprite("gfx/game/mc.json"), null, 0);
		fx.setPackKeepingSprites(SpriteCache.getSprite("gfx/game/e1.json"), null, (int[]) null);
		// After moving to the e1 pack, slot 5 still holds the swapped part and slot 6 holds no
		// sprite.
		assertEquals("e1_spear", fx.getSprite(5).getTextureName());
		assertEquals(null, fx.getSprite(6));

		// The triangle (0,0), (10,0), (0,10) is set as the shape of each of the four sprite
		// classes and then flipped horizontally.
		float[] triangle = { 0, 0, 10, 0, 0, 10 };
		ITextureRegion region = TextureCache.getRegion("shield.png");
		TiledTextureRegion tiles = new TiledTextureRegion(region.getTexture(), region);
		PhysicsSprite s1 = new PhysicsSprite(region, RGame.vbo);
		PhysicsSprite2 s2 = new PhysicsSprite2(region, RGame.vbo);
		PhysicsTiledSprite s3 = new PhysicsTiledSprite(tiles, RGame.vbo);
		PhysicsAnimatedSprite s4 = new PhysicsAnimatedSprite(tiles, RGame.vbo);
		s1.setVertices(triangle);
		s2.setVertices(triangle);
		s3.setVertices(triangle);
		s4.setVertices(triangle);
		s1.setFlippedHorizontal(true);
		s2.setFlippedHorizontal(true);
		s3.setFlippedHorizontal(true);
		s4.setFlippedHorizontal(true);
		// Mirroring maps x to c - x, so the first and third points share x = c while the second is
		// at c - 10; the asserts check this for every class.
		for (float[] v : new float[][] { s1.getSceneVertices(), s2.getSceneVertices(), s3.getSceneVertices(), s4.getSceneVertices() }) {
			assertEquals(10, v[0] - v[2], 0.01f);
			assertEquals(v[0], v[4], 0.01f);
		}
	}
}
