/*
 * Drives the menus as a player would, through button taps, the back key and saved preferences. It
 * checks the options toggles and whether they last, the HD/SD switch and the relaunch it asks for,
 * credits, the first-play cutscene and tutorial, the review and like prompt, and what back does in
 * each state. Panels are found as child scenes of the main menu or of the game scene, and links
 * are read from the activity a tap starts.
 */
package com.zensarel.game.roa;

import android.content.Intent;
import android.view.KeyEvent;

import com.zensarel.game.roa.scene.CreditsScene;
import com.zensarel.game.roa.scene.CutsceneScene;
import com.zensarel.game.roa.scene.GameScene;
import com.zensarel.game.roa.scene.MainMenuScene;
import com.zensarel.game.roa.scene.OptionsScene;
import com.zensarel.game.roa.scene.PauseScene;
import com.zensarel.game.roa.scene.RestartScene;
import com.zensarel.game.roa.scene.ReviewAndLikeScene;
import com.zensarel.game.roa.scene.TutorialScene;
import com.zensarel.game.roa.utils.FontCache;
import com.zensarel.game.roa.utils.SoundUtils;
import com.zensarel.game.roa.utils.TextureCache;

import game.settings.VisitTracker;

import org.andengine.entity.IEntity;
import org.andengine.entity.scene.Scene;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MenusTest extends GameTest {
	/**
	 * After boot(), the engine's scene is the GameScene.
	 */
	private GameScene game() {
		return (GameScene) activity.getEngine().getScene();
	}

	/**
	 * Taps the settings button, gives the switch 1.5 s, and returns the options scene, which opens
	 * as the main menu's child scene.
	 */
	private Scene openOptions() {
		MainMenuScene menu = game().getMainMenuScene();
		tap(button(menu, "button_setting.png"));
		play(1.5f);
		assertEquals(GameScene.STATE_OPTIONS, GameScene.getCurrentState());
		return menu.getChildScene();
	}

	/**
	 * Each call consumes one started intent, so taps and calls must come in the same order.
	 */
	private String nextLink() {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		return intent.getDataString();
	}

	/**
	 * Only the key-down event is passed to onKeyDown; 0.1 s of play then lets the result run.
	 */
	private void back() {
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		play(0.1f);
	}

	/**
	 * Written with commit() before boot(), so the launch reads the value.
	 */
	private static void save(String key, boolean value) {
		saved().edit()
				.putBoolean(key, value).commit();
	}

	/**
	 * A landscape 1280 by 800 dp screen has at least the 960 pixels on its longer side that
	 * isHdSupported asks for, so the HD/SD toggle is offered.
	 */
	@Test
	@Config(qualifiers = "w1280dp-h800dp-land")
	public void optionsSwitchSoundMusicAndHdKeptAfterRestartOpenLinksAndGoBack() {
		boot();
		Scene options = openOptions();
		assertTrue(options instanceof OptionsScene);
		// touch areas in build order: sound, music, notification, HD/SD, credit, rate, policy, back
		tap((IEntity) options.getTouchAreas().get(0));
		tap((IEntity) options.getTouchAreas().get(1));
		// The first two taps turn sound and music off, and the theme stops at once.
		assertFalse(SoundUtils.isSoundEnabled());
		assertFalse(SoundUtils.loadMusic(0, "theme.ogg").isPlaying());
		// The rate button opens the activity's market link, and the policy button opens a privacy
		// page.
		tap(button(options, "b_rate.png"));
		assertEquals(activity.getMarketLink(), nextLink());
		tap(button(options, "b_policy.png"));
		assertTrue(nextLink().contains("privacy"));

		// Index 3 is the HD/SD toggle; it asks for a restart in RestartScene, and Yes starts
		// MainActivity again and finishes this one.
		tap((IEntity) options.getTouchAreas().get(3));
		play(1.5f);
		Scene restart = game().getMainMenuScene().getChildScene();
		assertTrue(restart instanceof RestartScene);
		tap(button(restart, "b_yes.png"));
		assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());

		// After restart(), the SD choice, sound and music settings all come back from the saved
		// data.
		restart();
		assertFalse(VisitTracker.isOptionsGraphEnabled());
		assertFalse(SoundUtils.isSoundEnabled());
		assertFalse(SoundUtils.loadMusic(0, "theme.ogg").isPlaying());
		options = openOptions();
		// Turning music on again restarts the theme at once.
		tap((IEntity) options.getTouchAreas().get(1));
		assertTrue(SoundUtils.loadMusic(0, "theme.ogg").isPlaying());
		// Back from options returns to the main menu and closes the options scene.
		tap(button(options, "b_back.png"));
		play(1.5f);
		assertEquals(GameScene.STATE_MAIN_MENU, GameScene.getCurrentState());
		assertFalse(game().getMainMenuScene().getChildScene() instanceof OptionsScene);
	}

	/** Options, the HD/SD toggle, Yes, and MainActivity launched again as the game asks. */
	private void switchGraphics() {
		// Unlike restart(), the new activity is built from the very intent the game started, so
		// the relaunch gets what the game put in it.
		tap((IEntity) openOptions().getTouchAreas().get(3));
		play(1.5f);
		tap(button(game().getMainMenuScene().getChildScene(), "b_yes.png"));
		Intent again = shadowOf(activity).getNextStartedActivity();
		// The old activity is torn down first, as on a real relaunch.
		controller.pause().stop().destroy();
		controller = Robolectric.buildActivity(MainActivity.class, again).setup();
		activity = controller.get();
		toMenu();
	}

	/**
	 * SD gives a 480 by 320 camera against 960 by 640 in HD; region widths halve, and the font
	 * line height halves within one pixel. Choosing HD again after a restart restores both.
	 */
	@Test
	@Config(qualifiers = "w1280dp-h800dp-land")
	public void sdGraphicsHalveCameraAndPacksUntilHdIsChosenAgain() {
		// With the first-play and tutorial flags cleared, Play starts a run directly instead of
		// the cutscene.
		save("NINJAI_IS_FIST_PLAY", false);
		save("NINJAI_SHOW_TUTORIAL", false);
		boot();
		// HD sizes are read first to compare with after the switch.
		float hdWidth = TextureCache.getRegion("button_start1.png").getWidth();
		float hdLine = FontCache.getFont("an32.fnt").getLineHeight();
		switchGraphics();
		assertEquals(480, activity.getCamera().getWidth(), 0);
		assertEquals(320, activity.getCamera().getHeight(), 0);
		assertEquals(hdWidth / 2, TextureCache.getRegion("button_start1.png").getWidth(), 0);
		assertEquals(hdLine / 2, FontCache.getFont("an32.fnt").getLineHeight(), 1);
		tap(417.5f, 259.5f); // Play at its SD place
		play(3f);
		assertEquals(GameScene.STATE_PLAYING, GameScene.getCurrentState());

		// The SD choice survives restart(), so the second switch goes back to HD.
		restart();
		switchGraphics();
		assertEquals(960, activity.getCamera().getWidth(), 0);
		assertEquals(640, activity.getCamera().getHeight(), 0);
		assertEquals(hdLine, FontCache.getFont("an32.fnt").getLineHeight(), 0);
	}

	@Test
	public void creditsScrollLikeOpensPageAndBackReturnsToOptions() {
		boot();
		Scene options = openOptions();
		tap(button(options, "b_credit.png"));
		Scene credits = game().getMainMenuScene().getChildScene();
		assertTrue(credits instanceof CreditsScene);
		play(1.5f);
		// bg, container > outerGrid > innerGrid > scrolling content
		IEntity content = credits.getChildByIndex(1).getChildByIndex(0).getChildByIndex(1).getChildByIndex(0);
		// Over three seconds of play, the content's y falls, which shows the credits moving.
		float top = content.getY();
		play(3f);
		assertTrue(content.getY() < top);
		tap(button(credits, "b_likeus.png"));
		assertTrue(nextLink().contains("facebook"));
		tap(button(credits, "b_back.png"));
		play(1.5f);
		assertEquals(GameScene.STATE_OPTIONS, GameScene.getCurrentState());
		assertTrue(game().getMainMenuScene().getChildScene() instanceof OptionsScene);
	}

	@Test
	public void firstPlayShowsSkippableCutsceneThenTutorialOnce() {
		boot();
		tap(button(game().getMainMenuScene(), "button_start1.png"));
		assertEquals(GameScene.STATE_CUTSCENE, GameScene.getCurrentState());
		Scene cutscene = game().getChildScene();
		assertTrue(cutscene instanceof CutsceneScene);
		tap(button(cutscene, "b_skip.png"));
		assertEquals(GameScene.STATE_PLAYING, GameScene.getCurrentState());
		TutorialScene tutorial = TutorialScene.getInstance();
		// jump, roll, throw the knife, climb, dive, slash: each step waits for its move
		for (int i = 0; i < 600 && tutorial.isRunning(); i++) {
			play(0.1f);
			int step = tutorial.getStep();
			if (!tutorial.getTutorialSprite().isVisible()) {
				continue;
			}
			// Steps 1, 3 and 10 take a tap at 480,320, the middle of the 960 by 640 camera.
			if (step == 1 || step == 3 || step == 10) {
				tap(480, 320);
			} else if (step == 5) {
				tap(tutorial.getChildByIndex(1));
			} else if (step == 7) {
				// Step 7 swipes up from y 400 to 300; step 8 taps and then swipes down.
				Play.touch("480,400>480,300");
			} else if (step == 8) {
				tap(480, 320);
				Play.touch("480,300>480,400");
			}
		}
		// The tutorial stops at step 13.
		assertEquals(13, tutorial.getStep());
		restart();
		tap(button(game().getMainMenuScene(), "button_start1.png"));
		play(3f);
		assertEquals(GameScene.STATE_PLAYING, GameScene.getCurrentState());
		// The second launch starts straight into play, with no tutorial and no child scene.
		assertFalse(game().isTutorialShown());
		assertNull(game().getChildScene());
	}

	@Test
	public void reviewPromptAfterTenPlaysYesOpensMarketOnceLaterPutsOff() {
		save("NINJAI_IS_FIST_PLAY", false);
		save("NINJAI_SHOW_TUTORIAL", false);
		saved().edit()
				.putInt("ninjai_total_played", 10).commit();
		boot();
		Scene prompt = gameOverUntilPrompt(40);
		assertTrue(prompt instanceof ReviewAndLikeScene);
		tap(button(prompt, "b_later.png"));
		play(3f);
		assertNull(gameOverUntilPrompt(20));

		restart();
		prompt = gameOverUntilPrompt(40);
		assertTrue(prompt instanceof ReviewAndLikeScene);
		tap(button(prompt, "b_yes.png"));
		assertEquals(activity.getMarketLink(), nextLink());
		restart();
		assertNull(gameOverUntilPrompt(20));

		// reviewed: after twenty plays it asks for a like instead
		controller.pause().stop().destroy();
		// The old activity is torn down before the play count is written, so the next boot reads
		// 20 as a fresh launch does.
		saved().edit()
				.putInt("ninjai_total_played", 20).commit();
		boot();
		tap(button(gameOverUntilPrompt(40), "b_yes.png"));
		assertTrue(nextLink().contains("facebook"));
	}

	/** Ends runs (game over) until the review prompt opens over the game-over panel. */
	private Scene gameOverUntilPrompt(int tries) {
		// Each round forces STATE_OVER and looks for a scene opened over the game-over panel; the
		// result is null after tries rounds without one.
		for (int i = 0; i < tries; i++) {
			game().changeState(GameScene.STATE_OVER);
			play(1.5f);
			Scene over = game().getChildScene();
			// The prompt is the game-over panel's own child scene.
			if (over.getChildScene() != null) {
				return over.getChildScene();
			}
		}
		return null;
	}

	@Test
	public void backKeyPausesARunIsIgnoredOnReviveClosesPanelAndLeavesFromMenu() {
		save("NINJAI_IS_FIST_PLAY", false);
		save("NINJAI_SHOW_TUTORIAL", false);
		boot();
		Scene options = openOptions();
		back();
		play(1.5f);
		assertEquals(GameScene.STATE_MAIN_MENU, GameScene.getCurrentState());
		assertFalse(game().getMainMenuScene().getChildScene() == options);

		tap(button(game().getMainMenuScene(), "button_start1.png"));
		play(3f);
		assertEquals(GameScene.STATE_PLAYING, GameScene.getCurrentState());
		back();
		assertEquals(GameScene.STATE_PAUSE, GameScene.getCurrentState());
		assertTrue(game().getChildScene() instanceof PauseScene);

		// 1.5 s of play pass before the second back, then 4 s before the run is checked as playing
		// again.
		play(1.5f);
		back();
		play(4f);
		assertEquals(GameScene.STATE_PLAYING, GameScene.getCurrentState());
		// onDeath leads to the revive state first, not to game over.
		game().onDeath();
		play(1f);
		assertEquals(GameScene.STATE_REVIVE, GameScene.getCurrentState());
		Scene revive = game().getChildScene();
		back();
		assertEquals(GameScene.STATE_REVIVE, GameScene.getCurrentState());
		// The revive panel is the same object, so back neither closed nor replaced it.
		assertTrue(game().getChildScene() == revive);

		restart();
		// From a fresh main menu, back finishes the activity.
		back();
		assertTrue(activity.isFinishing());
	}
}
