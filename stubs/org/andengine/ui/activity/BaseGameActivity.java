// Stand-in for AndEngine's BaseGameActivity (no GL, renders nothing).
package org.andengine.ui.activity;

import org.andengine.audio.music.MusicManager;
import org.andengine.audio.sound.SoundManager;
import org.andengine.engine.Engine;
import org.andengine.engine.options.EngineOptions;
import org.andengine.entity.scene.Scene;
import org.andengine.opengl.font.FontManager;
import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.opengl.view.RenderSurfaceView;
import org.andengine.ui.IGameInterface;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * onCreate builds the engine, shows the render view (onSetContentView) and creates the game:
 * onCreateResources, onCreateScene (the engine's scene), onPopulateScene, onGameCreated. While the
 * activity is resumed a Handler on the main looper ticks mEngine.onUpdate(1/60 s) every 16 ms.
 * Failures of the game's hooks are rethrown unchecked.
 */
public abstract class BaseGameActivity extends Activity implements IGameInterface {
	private static final float TICK_SECONDS = 1 / 60f;
	private static final long TICK_MILLISECONDS = 16;

	protected Engine mEngine;
	protected RenderSurfaceView mRenderSurfaceView;
	private boolean mGameCreated;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final Runnable mTick = new Runnable() {
		@Override
		public void run() {
			// Posted first, so a pause inside the update removes the next tick.
			BaseGameActivity.this.mHandler.postDelayed(this, BaseGameActivity.TICK_MILLISECONDS);
			// This is a fixed 1/60 s step on the main thread, whatever time has really passed,
			// whereas AndEngine's engine updates on its own thread with the measured elapsed time.
			BaseGameActivity.this.mEngine.onUpdate(BaseGameActivity.TICK_SECONDS);
		}
	};

	@Override
	protected void onCreate(final Bundle pSavedInstanceState) {
		super.onCreate(pSavedInstanceState);
		this.mEngine = this.onCreateEngine(this.onCreateEngineOptions());
		this.mRenderSurfaceView = new RenderSurfaceView(this);
		this.mRenderSurfaceView.setRenderer(this.mEngine);
		this.onSetContentView();
		// The game is created synchronously in onCreate, whereas AndEngine waits until its GL
		// surface has been created.
		this.onCreateGame();
	}

	public Engine onCreateEngine(final EngineOptions pEngineOptions) {
		return new Engine(pEngineOptions);
	}

	protected abstract void onSetContentView();

	protected static FrameLayout.LayoutParams createSurfaceViewLayoutParams() {
		return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
	}

	private void onCreateGame() {
		final OnPopulateSceneCallback onPopulateSceneCallback = new OnPopulateSceneCallback() {
			@Override
			public void onPopulateSceneFinished() {
				BaseGameActivity.this.mGameCreated = true;
				BaseGameActivity.this.onGameCreated();
			}
		};
		final OnCreateSceneCallback onCreateSceneCallback = new OnCreateSceneCallback() {
			@Override
			public void onCreateSceneFinished(final Scene pScene) {
				BaseGameActivity.this.mEngine.setScene(pScene);
				try {
					BaseGameActivity.this.onPopulateScene(pScene, onPopulateSceneCallback);
				} catch (final Exception e) {
					throw BaseGameActivity.unchecked(e);
				}
			}
		};
		try {
			this.onCreateResources(new OnCreateResourcesCallback() {
				@Override
				public void onCreateResourcesFinished() {
					try {
						BaseGameActivity.this.onCreateScene(onCreateSceneCallback);
					} catch (final Exception e) {
						throw BaseGameActivity.unchecked(e);
					}
				}
			});
		} catch (final Exception e) {
			throw BaseGameActivity.unchecked(e);
		}
	}

	/**
	 * Failures are rethrown here, whereas AndEngine logs a failed game creation and carries on.
	 */
	private static RuntimeException unchecked(final Exception pException) {
		return pException instanceof RuntimeException ? (RuntimeException) pException : new RuntimeException(pException);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (this.mGameCreated) {
			this.onResumeGame();
		}
		this.mHandler.removeCallbacks(this.mTick);
		this.mHandler.postDelayed(this.mTick, BaseGameActivity.TICK_MILLISECONDS);
	}

	@Override
	protected void onPause() {
		super.onPause();
		this.mHandler.removeCallbacks(this.mTick);
		if (this.mGameCreated) {
			this.onPauseGame();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only the tick is stopped. Unlike AndEngine, the engine is not destroyed and no
		// game-destroyed hook runs.
		this.mHandler.removeCallbacks(this.mTick);
	}

	public abstract void onGameCreated();

	public abstract void onResumeGame();

	public abstract void onPauseGame();

	public Engine getEngine() {
		return this.mEngine;
	}

	public VertexBufferObjectManager getVertexBufferObjectManager() {
		return this.mEngine.getVertexBufferObjectManager();
	}

	public TextureManager getTextureManager() {
		return this.mEngine.getTextureManager();
	}

	public FontManager getFontManager() {
		return this.mEngine.getFontManager();
	}

	public MusicManager getMusicManager() {
		return this.mEngine.getMusicManager();
	}

	public SoundManager getSoundManager() {
		return this.mEngine.getSoundManager();
	}
}
