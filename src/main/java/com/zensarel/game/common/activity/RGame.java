/*
 * Turns AndEngine's BaseGameActivity callbacks into abstract hooks that a concrete game fills in,
 * each callback doing its own setup and then handing control back through the engine's callback
 * object so loading continues. It also publishes statics (the running activity, camera size,
 * vertex buffer manager) for code that holds no reference to the activity. The back key, pause and
 * resume are routed to the game's hooks, and a few helpers open links, restart the activity and
 * show toasts.
 */
package com.zensarel.game.common.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.zensarel.game.common.platform.AdController;
import com.zensarel.game.common.platform.AdManager;
import com.zensarel.game.common.platform.AdPlatform;
import com.zensarel.game.roa.iap.BillingConnector;
import com.zensarel.game.roa.utils.FontCache;
import com.zensarel.game.roa.utils.SaveData;
import com.zensarel.game.roa.utils.SoundUtils;
import com.zensarel.game.roa.utils.TextureCache;

import game.settings.VisitTracker;

import org.andengine.engine.camera.Camera;
import org.andengine.engine.options.EngineOptions;
import org.andengine.engine.options.ScreenOrientation;
import org.andengine.engine.options.resolutionpolicy.FillResolutionPolicy;
import org.andengine.engine.options.resolutionpolicy.IResolutionPolicy;
import org.andengine.engine.options.resolutionpolicy.RatioResolutionPolicy;
import org.andengine.entity.scene.Scene;
import org.andengine.opengl.font.FontFactory;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.ui.activity.BaseGameActivity;

/**
 * The game's activity base. Start order: SaveData, engine options, the render view in a
 * RelativeLayout (getRootLayout), asset base paths, prepareScene, createScene (the engine's scene),
 * SoundUtils.init, onLoadingStart, initServices, onLoadingComplete, then onViewReady on the UI
 * thread. The camera is CAMERA_WIDTH x CAMERA_HEIGHT: 960x640 for the HD graphics set, the
 * default, and half that for SD, as chosen in the options.
 */
public abstract class RGame extends BaseGameActivity {
	/**
	 * Static, so every scene and pool reads the same size; it is written in onCreate and read from
	 * onCreateEngineOptions onward.
	 */
	public static int CAMERA_WIDTH;
	public static int CAMERA_HEIGHT;

	/** The running activity. */
	public static RGame GAME;
	/**
	 * Null until onCreateResources runs; pools that build sprites with RGame.vbo must be created
	 * after that step.
	 */
	public static VertexBufferObjectManager vbo;

	private RelativeLayout rootLayout;

	public static RGame getGameContext() {
		return GAME;
	}

	/** 0 keeps the camera's aspect ratio; any other value fills the screen. */
	public abstract int getLayoutMode();

	public abstract void onBackKey();

	public abstract void prepareScene();

	public abstract Scene createScene();

	public abstract void onLoadingStart();

	public abstract void initServices();

	public abstract void onLoadingComplete();

	public abstract void onViewReady();

	public abstract void onGameResume();

	public abstract void onGamePause();

	public abstract AdController getAdController();

	@Override
	protected void onCreate(Bundle pSavedInstanceState) {
		// GAME and the camera size are set before super.onCreate, because the engine asks for its
		// options and content view from inside that call.
		GAME = this;
		SaveData.createInstance(this);
		// With the graphics option on, the divisor is 1 and the camera is 960x640; with it off, it
		// is 2 and the camera is 480x320.
		int divisor = VisitTracker.isOptionsGraphEnabled() ? 1 : 2;
		CAMERA_WIDTH = 960 / divisor;
		CAMERA_HEIGHT = 640 / divisor;
		super.onCreate(pSavedInstanceState);
	}

	@Override
	public EngineOptions onCreateEngineOptions() {
		// The ratio policy letterboxes the view to the camera's 3:2 shape, while the fill policy
		// stretches it over the whole screen.
		IResolutionPolicy policy = getLayoutMode() == 0 ? new RatioResolutionPolicy(CAMERA_WIDTH, CAMERA_HEIGHT)
				: new FillResolutionPolicy();
		EngineOptions options = new EngineOptions(true, ScreenOrientation.LANDSCAPE_FIXED, policy,
				new Camera(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT));
		options.getAudioOptions().setNeedsSound(true).setNeedsMusic(true);
		return options;
	}

	@Override
	protected void onSetContentView() {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(createSurfaceViewLayoutParams());
		// Centring keeps a letterboxed render view in the middle of the root layout.
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		rootLayout = new RelativeLayout(this);
		rootLayout.addView(mRenderSurfaceView, params);
		setContentView(rootLayout);
	}

	@Override
	public void onCreateResources(OnCreateResourcesCallback pOnCreateResourcesCallback) throws Exception {
		// This reads the same option as onCreate, so SD textures are loaded for the halved camera
		// and HD ones for the full one.
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath(VisitTracker.isOptionsGraphEnabled() ? "gfx/" : "gfx_sd/");
		// These caches are static and outlive an activity (for example after restartActivity), so
		// they are emptied here and cannot hand back regions from older textures.
		TextureCache.clearImages();
		FontCache.clearFonts();
		FontFactory.setAssetBasePath("font/");
		vbo = getVertexBufferObjectManager();
		pOnCreateResourcesCallback.onCreateResourcesFinished();
	}

	@Override
	public void onCreateScene(OnCreateSceneCallback pOnCreateSceneCallback) throws Exception {
		prepareScene();
		// prepareScene always runs before createScene, and the scene createScene returns becomes
		// the engine's scene.
		pOnCreateSceneCallback.onCreateSceneFinished(createScene());
	}

	@Override
	public void onPopulateScene(Scene pScene, OnPopulateSceneCallback pOnPopulateSceneCallback) throws Exception {
		// Sound is set up before the loading hooks so they can use it, and the engine is told that
		// population is finished only after all three hooks have returned.
		SoundUtils.init(this);
		onLoadingStart();
		initServices();
		onLoadingComplete();
		pOnPopulateSceneCallback.onPopulateSceneFinished();
	}

	@Override
	public void onGameCreated() {
		// Posted to the UI thread so that onViewReady can work with Android views.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				onViewReady();
			}
		});
	}

	@Override
	public void onResumeGame() {
		onGameResume();
	}

	@Override
	public void onPauseGame() {
		onGamePause();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onBackKey();
			// Returning true consumes the back key, so the default handling never runs and the
			// game decides in onBackKey.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public Camera getCamera() {
		return mEngine.getCamera();
	}

	public RelativeLayout getRootLayout() {
		return rootLayout;
	}

	public BillingConnector getBillingManager() {
		return BillingConnector.getInstance();
	}

	public int getPlatformType() {
		return AdPlatform.TYPE_GOOGLE;
	}

	public String getMarketLink() {
		return AdManager.getMarketUrl(getPlatformType(), getPackageName());
	}

	public void gotoLink(String link) {
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
	}

	/**
	 * Opens the page in the Facebook app when it is installed, else pageUrl.
	 */
	public void likeFacebookPage(String pageId, String pageUrl) {
		gotoLink(AdManager.isAppInstalled("com.facebook.katana", this) ? "fb://page/" + pageId : pageUrl);
	}

	/**
	 * Starts a fresh activity and finishes this one.
	 */
	public void restartActivity() {
		// The new instance runs onCreate again, which points GAME at itself and recomputes the
		// camera size.
		startActivity(new Intent(this, getClass()));
		finish();
	}

	public void toastOnUIThread(final String text, final int duration) {
		// Posted to the UI thread, so this can be called from game code running on other threads.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(RGame.this, text, duration).show();
			}
		});
	}
}
