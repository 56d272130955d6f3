package com.zensarel.game.roa;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import com.badlogic.gdx.math.MathUtils;
import com.zensarel.game.roa.utils.TextureCache;

import org.andengine.entity.IEntity;
import org.andengine.entity.scene.ITouchArea;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.shape.RectangularShape;
import org.andengine.entity.sprite.Sprite;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import timeserver.TimeServer;

import static org.robolectric.Shadows.shadowOf;

/** Boots MainActivity as a player starts it and drives it with the game's own loop and touches. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest {
	protected ActivityController<MainActivity> controller;
	protected MainActivity activity;

	static void startTimeServer() {
		if (System.getProperty("roa.time.url") == null) {
			try {
				System.setProperty("roa.time.url", TimeServer.start());
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Launches MainActivity and plays until the main menu shows. */
	protected void boot() {
		launch();
		toMenu();
	}

	protected void toMenu() {
		// The state is static and may still be 5 from an earlier launch: wait for this one's menu.
		for (int i = 0; i < 100 && !screen().startsWith("state=5 scenes=GameScene/MainMenuScene/"); i++) {
			play(0.1f);
		}
	}

	protected void launch() {
		startTimeServer();
		MathUtils.random.setSeed(1); // the same spawns on every run
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
	}

	/** Closes the app and launches it again (saved data stays). */
	protected void restart() {
		controller.pause().stop().destroy();
		boot();
	}

	protected void play(float seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((long) (seconds * 1000)));
	}

	protected void tap(float x, float y) {
		Play.touch(x + "," + y);
		play(0.1f);
	}

	/** Taps the middle of an entity (a button) in scene coordinates. */
	protected void tap(IEntity entity) {
		float[] xy = entity.convertLocalToSceneCoordinates(width(entity) / 2, height(entity) / 2);
		tap(xy[0], xy[1]);
	}

	private static float width(IEntity e) {
		return e instanceof RectangularShape ? ((RectangularShape) e).getWidth() : 0;
	}

	private static float height(IEntity e) {
		return e instanceof RectangularShape ? ((RectangularShape) e).getHeight() : 0;
	}

	/** The game's saved data (SaveData's preferences). */
	protected static SharedPreferences saved() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("roa_save", Context.MODE_PRIVATE);
	}

	/** The touch area of a scene drawn with the given region (a button). */
	protected IEntity button(Scene scene, String region) {
		for (ITouchArea area : scene.getTouchAreas()) {
			if (area instanceof Sprite && ((Sprite) area).getTextureRegion() == TextureCache.getRegion(region)) {
				return (IEntity) area;
			}
		}
		throw new AssertionError(region + " not in " + screen());
	}

	/** The GameScene state, the open scenes and the visible texts, as the start command prints them. */
	protected String screen() {
		return Play.describe();
	}
}
