/*
 * Replays scripted touches against MainActivity on the Robolectric main looper and prints the
 * screen as text. The test advances time in 0.1 s steps; at each step it starts any activity the
 * game requested, fires the touches scheduled for that step and prints the screen if it changed.
 * touch() is also used by RunTest for swipes.
 */
package com.zensarel.game.roa;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.zensarel.game.common.activity.RGame;
import com.zensarel.game.roa.scene.GameScene;

import org.andengine.engine.Engine;
import org.andengine.entity.IEntity;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.text.Text;
import org.andengine.input.touch.TouchEvent;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (see README): launches MainActivity under Robolectric, runs the game's own
 * loop for -Dplay.seconds and prints what is on screen whenever it changes. -Dplay.taps="x,y@t;..."
 * taps at camera point (x, y) at second t; "x,y>x2,y2@t" swipes. It runs on a landscape screen
 * large enough to offer HD, and launches MainActivity again when the game asks for a restart.
 */
@RunWith(RobolectricTestRunner.class)
public class Play {
	@Test
	@Config(qualifiers = "w1280dp-h800dp-land")
	public void play() {
		// With no properties set, it plays 10 seconds with no taps.
		float seconds = Float.parseFloat(System.getProperty("play.seconds", "10"));
		List<String[]> taps = new ArrayList<>();
		// Each entry becomes [where, time]; blank entries, such as the one left after a trailing
		// ';', are skipped.
		for (String tap : System.getProperty("play.taps", "").split(";")) {
			if (!tap.isBlank()) {
				taps.add(tap.trim().split("@"));
			}
		}
		GameTest.startTimeServer();
		ActivityController<MainActivity> game = Robolectric.buildActivity(MainActivity.class).setup();
		String last = "";
		// Ten steps per second, so the default 10 s gives 100 steps.
		for (int step = 1; step <= seconds * 10; step++) {
			// idleFor advances the main looper's clock by 100 ms and runs every task that falls
			// due.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Intent next = shadowOf(game.get()).getNextStartedActivity();
			// A started intent that names a component is the game asking to relaunch itself.
			if (next != null && next.getComponent() != null) {
				System.out.println("restart");
				// The old activity is taken through pause, stop and destroy before a new one is
				// built from the requested intent.
				game.pause().stop().destroy();
				game = Robolectric.buildActivity(MainActivity.class, next).setup();
			}
			float now = step / 10f;
			for (String[] tap : taps) {
				// A touch fires at the step within 0.05 s of its time; for example "@2.03" fires
				// at step 20 (2.0 s).
				if (Math.abs(Float.parseFloat(tap[1]) - now) < 0.05f) {
					touch(tap[0]);
				}
			}
			String screen = describe();
			// Printing only on change keeps the output to screens that differ.
			if (!screen.equals(last)) {
				System.out.printf("[%5.1fs] %s%n", now, screen);
				last = screen;
			}
		}
	}

	/**
	 * A plain "x,y" is a down and an up at one point. A swipe "100,200>300,400" also sends moves
	 * at the midpoint (200,300) and at (300,400) before the up at the end point.
	 */
	static void touch(String where) {
		String[] ends = where.split(">");
		float[] from = point(ends[0]);
		float[] to = point(ends[ends.length - 1]);
		send(from, TouchEvent.ACTION_DOWN);
		if (ends.length > 1) {
			send(new float[] { (from[0] + to[0]) / 2, (from[1] + to[1]) / 2 }, TouchEvent.ACTION_MOVE);
			send(to, TouchEvent.ACTION_MOVE);
		}
		send(to, TouchEvent.ACTION_UP);
		System.out.println("tap " + where);
	}

	private static void send(float[] at, int action) {
		long now = SystemClock.uptimeMillis();
		// Wraps a MotionEvent at the current uptime in an AndEngine TouchEvent for pointer 0 and
		// hands it straight to the engine.
		MotionEvent motion = MotionEvent.obtain(now, now, action, at[0], at[1], 0);
		RGame.GAME.getEngine().onTouchEvent(TouchEvent.obtain(at[0], at[1], action, 0, motion));
	}

	private static float[] point(String xy) {
		// Parses "x,y" into floats; it expects exactly one comma-separated pair.
		String[] p = xy.split(",");
		return new float[] { Float.parseFloat(p[0]), Float.parseFloat(p[1]) };
	}

	/** The GameScene state, the open scenes and the visible texts. */
	static String describe() {
		Engine engine = RGame.GAME.getEngine();
		// The output has the form "state=N scenes=A/B/ texts=[...]", with scenes listed from the
		// engine's scene down its child-scene chain.
		StringBuilder sb = new StringBuilder("state=" + GameScene.getCurrentState() + " scenes=");
		for (Scene s = engine.getScene(); s != null; s = s.getChildScene()) {
			// An anonymous class has an empty simple name, so its superclass name is printed
			// instead.
			Class<?> type = s.getClass().isAnonymousClass() ? s.getClass().getSuperclass() : s.getClass();
			sb.append(type.getSimpleName()).append('/');
		}
		List<String> texts = new ArrayList<>();
		collectTexts(engine.getScene(), texts);
		// HUD texts are listed after the scene's texts.
		if (engine.getCamera().hasHUD()) {
			collectTexts(engine.getCamera().getHUD(), texts);
		}
		return sb.append(" texts=").append(texts).toString();
	}

	/**
	 * Only visible entities with non-empty text are collected. Children come before the child
	 * scene, so an open panel's texts follow those of the scene beneath it.
	 */
	private static void collectTexts(IEntity entity, List<String> texts) {
		if (entity == null || !entity.isVisible()) {
			return;
		}
		if (entity instanceof Text && ((Text) entity).getText().length() > 0) {
			texts.add(((Text) entity).getText().toString());
		}
		for (int i = 0; i < entity.getChildCount(); i++) {
			collectTexts(entity.getChildByIndex(i), texts);
		}
		if (entity instanceof Scene) {
			collectTexts(((Scene) entity).getChildScene(), texts);
		}
	}
}
