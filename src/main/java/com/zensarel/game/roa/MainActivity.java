/*
 * Runs the game's Android activity: it fills the parent activity's hooks with this game's scene,
 * asset loading, services, input and ad rewards. prepareScene builds the single GameScene, which
 * createScene returns and the back, pause and reward handlers reach through. onLoadingStart must
 * run after prepareScene and before onLoadingComplete, since it uses gameScene and creates the
 * loadingScene that onLoadingComplete hides. A daily counter in SaveData links the pieces:
 * initServices resets it when the synced time falls on a new day, and the reward callback from
 * onViewReady uses it to pick the coin amount and then increments it.
 */
package com.zensarel.game.roa;

import android.os.Bundle;

import com.zensarel.game.common.activity.GSActivity;
import com.zensarel.game.common.activity.RGame;
import com.zensarel.game.common.platform.AdController;
import com.zensarel.game.common.platform.AdManager;
import com.zensarel.game.common.platform.PlatformApi;
import com.zensarel.game.common.platform.PromoLoadingScene;
import com.zensarel.game.roa.gui.SelectableSprite;
import com.zensarel.game.roa.iap.BillingConnector;
import com.zensarel.game.roa.scene.GameScene;
import com.zensarel.game.roa.scene.SplashScene;
import com.zensarel.game.roa.scene.view.OfferView;
import com.zensarel.game.roa.statistics.GameStatistics;
import com.zensarel.game.roa.utils.FontCache;
import com.zensarel.game.roa.utils.Logger;
import com.zensarel.game.roa.utils.SaveData;
import com.zensarel.game.roa.utils.SoundUtils;
import com.zensarel.game.roa.utils.SpriteCache;
import com.zensarel.game.roa.utils.StringCrypter;
import com.zensarel.game.roa.utils.TextureCache;
import com.zensarel.game.roa.utils.TimeManager;
import com.zensarel.game.roa.utils.ViewUtil;

import game.core.GameState;

import org.andengine.entity.scene.Scene;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.util.call.Callback;

public class MainActivity extends GSActivity {
	public interface SignInListener {
		public void onSignInComplete();
	}

	/**
	 * Created in onLoadingStart; its click callback moves the game to the main menu.
	 */
	private PromoLoadingScene loadingScene;

	/**
	 * Null until prepareScene runs, so the back and pause handlers check it before use.
	 */
	private GameScene gameScene;
	/**
	 * Optional; when set it is told after each successful sign-in.
	 */
	private SignInListener signInListener;
	

	/**
	 * Only the texture packs use assetBasePath; sounds take their own base path set below.
	 */
	private void loadAssets(String assetBasePath) {
		// The cache instance is created first, before any getSprite call below.
		SpriteCache.createInstance(this);
		SpriteCache.getSprite("gfx/game/e0.json");
		SpriteCache.getSprite("gfx/game/e1.json");
		SpriteCache.getSprite("gfx/game/e2.json");
		SpriteCache.getSprite("gfx/game/e5.json");
		SpriteCache.getSprite("gfx/game/e6.json");
		SpriteCache.getSprite("gfx/game/e7.json");
		SpriteCache.getSprite("gfx/game/mc.json");
		FontCache.getFont("an24.fnt");
		FontCache.getFont("an28.fnt");
		FontCache.getFont("an32.fnt");
		FontCache.getFont("number42.fnt");
		FontCache.getFont("number38.fnt");
		FontCache.getFont("number72.fnt");
		
		// Each texture pack is registered under the same name as its XML file.
		TextureCache
				.addLibrary(
						"mc.xml",
						TextureCache
								.loadTexturePack(RGame.GAME, assetBasePath,
										"mc.xml"));
		TextureCache
				.addLibrary(
						"ingame2.xml",
						TextureCache.loadTexturePack(RGame.GAME,
								assetBasePath, "ingame2.xml"));

		TextureCache
				.addLibrary(
						"menu.xml",
						TextureCache.loadTexturePack(RGame.GAME,
								assetBasePath, "menu.xml"));
		TextureCache
				.addLibrary(
						"menu2.xml",
						TextureCache.loadTexturePack(RGame.GAME,
								assetBasePath, "menu2.xml"));
		TextureCache
				.addLibrary(
						"menu3.xml",
						TextureCache.loadTexturePack(RGame.GAME,
								assetBasePath, "menu3.xml"));
		TextureCache
				.addLibrary(
						"menu4.xml",
						TextureCache.loadTexturePack(RGame.GAME,
								assetBasePath, "menu4.xml"));
		TextureCache
				.addLibrary(
						"ui0.xml",
						TextureCache
								.loadTexturePack(RGame.GAME, assetBasePath,
										"ui0.xml"));
		// Set before any loadSound call so the bare file names below resolve under it.
		SoundUtils.setAssetBasePath("mfx/");
		// The first argument is the id each sound is stored under; the ids are not contiguous, and
		// die3 sits at 22 among the other die sounds.
		SoundUtils.loadSound(0, "click.ogg");
		SoundUtils.loadSound(1, "jump.ogg");
		SoundUtils.loadSound(2, "land.ogg");
		SoundUtils.loadSound(3, "slash1.ogg");
		SoundUtils.loadSound(4, "slash2.ogg");
		SoundUtils.loadSound(5, "spear.ogg");
		
		SoundUtils.loadSound(6, "die1.ogg");
		SoundUtils.loadSound(7, "die2.ogg");
		SoundUtils.loadSound(22, "die3.ogg");
		SoundUtils.loadSound(8, "hurt1.ogg");
		SoundUtils.loadSound(9, "hurt2.ogg");
		
		SoundUtils.loadSound(10, "arrow.ogg");
		SoundUtils.loadSound(12, "quest_complete.ogg");
		SoundUtils.loadSound(13, "footsteps.ogg");
		SoundUtils.loadSound(14, "hit1.ogg");
		SoundUtils.loadSound(15, "hit2.ogg");
		SoundUtils.loadSound(16, "powerup1.ogg");
		
		SoundUtils.loadSound(17, "powerup2.ogg");
		SoundUtils.loadSound(20, "gameover.ogg");
		SoundUtils.loadSound(21, "die4.ogg");
		SoundUtils.loadSound(23, "shield_on.ogg");
		SoundUtils.loadSound(24, "shield_off.ogg");
		SoundUtils.loadSound(33, "sky_fall.ogg");
		SoundUtils.loadMusic(0, "theme.ogg");
	}

	public void setSignInListener(SignInListener signInListener) {

		this.signInListener = signInListener;
	}

	/**
	 * StringCrypter is created before super.onCreate so it exists before any of the parent's
	 * creation work runs.
	 */
	protected void onCreate(Bundle pSavedInstanceState) {
		StringCrypter.createInstance();
		super.onCreate(pSavedInstanceState);
	}

	@Override
	protected void onDestroy() {
		// A failing dispose is only logged by its message and does not stop super.onDestroy.
		try {
			BillingConnector.getInstance().dispose();
		} catch (Exception e) {
			Logger.logInfo(e.getMessage());
		}
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected synchronized void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public int getLayoutMode() {
		return 0;
	}

	@Override
	public void onBackKey() {
		// Back is ignored outside a game and while the state is unset.
		if (gameScene != null && gameScene.isInGame()) {
			int currentState = GameScene.getCurrentState();
			if (currentState != GameScene.STATE_UNSET) {
				Scene child = gameScene.getChildScene();
				if (child != null) {
					// The revive offer swallows the back key whenever a child scene is open.
					if (currentState == GameScene.STATE_REVIVE) {
						return;
					}
					// On the main menu, with one child scene and nothing stacked on it, back records a
					// played bonus and closes the activity.
					if(!child.hasChildScene() && currentState == GameScene.STATE_MAIN_MENU)
					{
						GameStatistics.getInstance().addPlayedBonus();
						finish();
						return;
					}
					// go back from the innermost open child scene
					while (child.hasChildScene()) {
						child = child.getChildScene();
					}
					// Only the innermost child is asked to go back; the scenes under it stay open.
					child.back();
				} else {
					// With no child scene open, back opens the pause scene instead of leaving.
					gameScene.openPauseScene();
				}
			}
		}
	}

	@Override
	public void onSignInFailed() {
		Logger.logDebug("MainActivity::onSignInFailed()");
	}

	/**
	 * pendingSignInAction picks a follow-up: 1 shows achievements, 2 shows a leaderboard, anything
	 * else does nothing.
	 */
	@Override
	public void onSignInSucceeded() {
		if (pendingSignInAction == 1) {
			showAchievements();
		} else if (pendingSignInAction == 2) {
			showLeaderboard("YOUR_LEADERBOARD_ID");
		}
		// Reset so a later sign-in does not repeat the same follow-up.
		pendingSignInAction = 0;
		if (signInListener != null) {
			signInListener.onSignInComplete();
		}
		loadAllScores();
	}

	@Override
	public void prepareScene() {
		gameScene = new GameScene();
	}

	@Override
	public void initServices() {
		// The callback resets the SaveData counter only when time is synced and the saved server
		// time and current time fall on different days.
		TimeManager.start(new Callback<Void>() {

			@Override
			public void onCallback(Void pCallbackValue) {
				TimeManager time = TimeManager.getInstance();
				if (time != null && !time.isUnsynced()) {
					SaveData save = SaveData.getInstance();
					if (save != null) {
						if (ViewUtil.isDifferentDay(save.getServerTime(),
								time.getCurrentTime())) {
							save.resetCounter();
						}
					}
				}
			}
		});
		// getAdController and onDestroy both reach the connector through getInstance once it is
		// set up here.
		BillingConnector.init(this);
	}

	@Override
	public void onLoadingComplete() {
		// loadingScene is created in onLoadingStart, which must run before this.
		loadingScene.hideAfterDelay(3.0f);
		
		// A sync that failed earlier is retried once loading has finished.
		if (TimeManager.getInstance().isUnsynced()) {
			TimeManager.getInstance().retrySync();
		}
	}

	@Override
	public AdController getAdController() {
		return BillingConnector.getInstance();
	}

	@Override
	public void finish() {
		// Sounds are released before the activity finishes, including when the back key closes it
		// from the main menu.
		SoundUtils.releaseAll();
		super.finish();
	}

	/**
	 * Undoes onGamePause: audio focus comes back, and the time sync dropped by
	 * TimeManager.invalidate is retried.
	 */
	@Override
	public void onGameResume() {
		SoundUtils.gainFocus();
		TimeManager.retrySync();
		OfferView.refreshPending();
	}
	/**
	 * Loads ingame1.xml from the same pack folder that loadAssets reads its texture packs from.
	 */
	private void preloadResource(){
		String packPath = BitmapTextureAtlasTextureRegionFactory.getAssetBasePath() + "pack/";
		TextureCache
				.addLibrary(
						"ingame1.xml",
						TextureCache.loadTexturePack(RGame.GAME, packPath,
								"ingame1.xml"));
	}

	@Override
	public void onLoadingStart() {
		// preloadResource runs first so ingame1.xml is ready before the splash is scheduled, and
		// loadingScene is set before the splash uses it.
		preloadResource();
		loadingScene = new PromoLoadingScene();
		loadingScene.setCallback(new SelectableSprite.SelectableClickListener() {
			
			@Override
			public void onClick(SelectableSprite button) {
				gameScene.changeState(GameScene.STATE_MAIN_MENU);
			}
		});
		// The delayed splash is scheduled before the heavier asset load; a second SplashScene is
		// shown directly once loadAssets returns.
		SplashScene.create().showAfterDelay(3.0f, gameScene,loadingScene);
		loadAssets(BitmapTextureAtlasTextureRegionFactory.getAssetBasePath() + "pack/");
		SplashScene.create().showScene(gameScene,loadingScene);
		// Runs last, after every texture pack, font and sound has been loaded.
		gameScene.initGame();
	}

	@Override
	public Scene createScene() {
		// Returns the scene built by prepareScene, or null if that has not run yet.
		return gameScene;
	}

	@Override
	public void onGamePause() {
		SoundUtils.lostFocus();

		// Statistics are flushed and the score submitted on each pause.
		GameStatistics stats = GameStatistics.getInstance();
		if (stats != null) {
			stats.flush();
			stats.submitScore();
		}

		// On pause, the pause scene is opened when no child is open, when the countdown is open, or when
		// the tutorial scene is open while the tutorial is shown.
		if (gameScene != null
				&& GameScene.getCurrentState() != GameScene.STATE_UNSET) {
			Scene child = gameScene.getChildScene();
			
			if (child != null) {
				if(gameScene.isTutorialShown() && gameScene.getTutorialScene() == child)
				{
					
					gameScene.openPauseScene();
				} else if (gameScene.getCountdownScene() == child) {
					gameScene.openPauseScene();
				}
			} else {
				gameScene.openPauseScene();
			}

		}

		// Invalidated on pause; onGameResume calls TimeManager.retrySync.
		TimeManager.invalidate();

	}

	@Override
	public void onViewReady() {
		AdManager.init(this);
		
		
		// Consent is passed as false before the reward listener is set.
		AdManager.applyPrivacyConsent(false);
		
		// Each rewarded result adds coins. For example, with a counter of 0 the reward is 1000 and
		// the counter becomes 1, so later rewards give 500 until initServices sees a new day and
		// resets it.
		PlatformApi.PlatformCallback rewardCallback = new PlatformApi.PlatformCallback() {
			@Override
			public void onResult(String id, boolean success) {
				int reward = 1000;
				
				// smaller reward once the counter has been used
				if(SaveData.getInstance().getCounter() > 0)
				{
					reward = 500;
				}
				else 
				{
					reward = 1000;
				}

				GameState.getInstance().addCoinsAndSave(reward, true);

				if (SaveData.getInstance() != null) {
					SaveData.getInstance().incrementCounter();

				}

				// The coin label is updated only once the item shop scene exists.
				if (gameScene != null
						&& gameScene.getItemShopScene() != null) {
					gameScene
							.getItemShopScene()
							.getCoinsText()
							.setText(
									String.valueOf(GameState.getInstance()
											.getCoins()));
				}

			}
		};

		AdManager.getInstance().setRewardListener(rewardCallback);
	}
}
