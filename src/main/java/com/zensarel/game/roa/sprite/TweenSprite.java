/*
 * Animates how much of a progress-bar sprite is revealed. start records the from and to values, a
 * per-second step and the axis. Each tick, onManagedUpdate adds the elapsed time and sets progress
 * to from plus step times elapsed. Once the duration passes, it sets the to value and calls the
 * finish listener. Values are pixels that become a 0-1 ratio of the sprite's full width or height.
 */
package com.zensarel.game.roa.sprite;

import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

import game.core.GameState;

/**
 * Grows its visible width or height from one value to another over a given
 * duration.
 */
public class TweenSprite extends ProgressBarSprite {
	private float from, to, step, duration, elapsed;
	private boolean running;
	private FinishListener finishListener;
	private float slowdown = 0;

	public static interface FinishListener {
		public void onFinish();
	}

	public TweenSprite(float x, float y, ITextureRegion region,
			VertexBufferObjectManager buffer) {
		super(x, y, region, EDGE_LEFT, FILL_START, buffer);
	}

	public float getSpriteHeight() {
		return mHeight;
	}

	public boolean isRunning() {
		return running;
	}

	public void setMode(int mode) {
		super.edge = mode;
	}

	/**
	 * Out-of-range values become 0, so the 1/(1 - slowdown) factor stays finite and positive. A
	 * value of 0.5 doubles the counted time, so the tween ends in half the time.
	 */
	public void setSlowdown(float slowdown) {
		this.slowdown = slowdown;
		if (slowdown < 0 || slowdown >= 1) {
			this.slowdown = 0;
		}
	}

	/**
	 * Shows the sprite up to the given height.
	 * 
	 * @param height
	 */
	public void setHeightProgress(float height) {
		// 3: progress by height
		super.edge = EDGE_BOTTOM;
		// Converts pixels to a ratio capped at 1: 50 of a 200-pixel sprite gives 0.25.
		if (height >= mHeight) {
			super.setProgress(1);
		} else {
			super.setProgress(height / mHeight);
		}
	}

	public void setFinishListener(FinishListener listener) {
		this.finishListener = listener;
	}

	public void start(float from, float to, float duration, int mode,
			FinishListener listener) {
		this.finishListener = listener;
		this.edge = mode;
		this.from = from;
		this.to = to;
		elapsed = 0;
		this.duration = duration;
		// Pixels per second: from 0 to 100 over 2 gives 50, so after 1 second the progress is 50.
		step = (to - from) / duration;
		if (mode == EDGE_TOP || mode == EDGE_BOTTOM) {
			setHeightProgress(from);

		} else {
			setWidthProgress(from);
		}
		running = true;
	}

	public void setRunning(boolean value) {
		this.running = value;
	}

	public void setWidthProgress(float width) {
		// 2: progress by width
		super.edge = EDGE_RIGHT;
		if (width >= mWidth) {
			super.setProgress(1);
		} else {
			super.setProgress(width / mWidth);
		}
	}

	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);
		if (running) {
			// Elapsed time comes from the game's delta time when a GameState instance exists, and
			// otherwise from the engine tick.
			if (GameState.getInstance() != null) {
				elapsed += GameState.getInstance().getDeltaTime()
						* (1 / (1 - slowdown));

			} else {
				elapsed += pSecondsElapsed * (1 / (1 - slowdown));

			}
			if (elapsed >= duration) {
				running = false;
				if (this.edge == EDGE_TOP || this.edge == EDGE_BOTTOM) {
					setHeightProgress(to);
				} else {
					setWidthProgress(to);
				}
				if (finishListener != null) {
					finishListener.onFinish();
				}
			} else {

				float progress = from + step * elapsed;
				if (this.edge == EDGE_TOP || this.edge == EDGE_BOTTOM) {
					setHeightProgress(progress);
				} else {
					setWidthProgress(progress);
				}
			}
		}
	}

}
