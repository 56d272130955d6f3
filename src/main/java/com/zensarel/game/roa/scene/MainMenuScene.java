/*
 * Builds the main menu as an AndEngine scene: a dithered full-screen background, a logo, a play
 * button with a spinning and pulsing overlay, and four more buttons that either call into the
 * GameScene passed to buildButtons or open overlay scenes that buildButtons creates. buildButtons
 * must run before any button is tapped or showCreditsScene is called, because the overlay fields
 * are only assigned at its end. Child-scene changes are tied to the banner ad: setting a child
 * shows the banner, while clearing one hides it and may then open the revive-coin congratulation
 * or the video-ad offer.
 */
package com.zensarel.game.roa.scene;

import display.ScreenScale;
import com.zensarel.game.common.activity.RGame;
import com.zensarel.game.common.platform.AdManager;
import com.zensarel.game.roa.MainActivity;
import com.zensarel.game.roa.gui.SelectableSprite;
import com.zensarel.game.roa.utils.Logger;
import com.zensarel.game.roa.utils.SoundUtils;
import com.zensarel.game.roa.utils.TextureCache;

import org.andengine.engine.camera.Camera;
import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.modifier.ParallelEntityModifier;
import org.andengine.entity.modifier.RotationModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.sprite.UncoloredSprite;
import org.andengine.opengl.util.GLState;

public class MainMenuScene extends Scene
{

	private RecordsScene recordsScene;
	private CreditsScene creditsScene;
	private DailyHuntShopScene dailyHuntScene;
	private WatchVideoScene videoAdScene;

	public MainMenuScene()
	{
		// Touches are bound to the area first pressed, so a drag keeps going to that button. Touch
		// areas are tested front to back, so the sprite drawn on top gets the touch first.
		setOnSceneTouchListenerBindingOnActionDownEnabled(true);
		setTouchAreaBindingOnActionDownEnabled(true);
		setTouchAreaBindingOnActionMoveEnabled(true);
		setOnAreaTouchTraversalFrontToBack();
	}

	public void resetChildScene()
	{
		// Calls the base clearChildScene directly, skipping the override below, so no banner
		// hiding and no follow-up popup happens.
		super.clearChildScene();
		Logger.logWarning("MainMenuScene::clearChildScene2()");
	}

	public void buildButtons(final GameScene GS)
	{
		Sprite mBg = new Sprite(0, 0, RGame.CAMERA_WIDTH, RGame.CAMERA_HEIGHT,
				TextureCache.getRegion("pack/bg_menu.png"), RGame.vbo)
		{
			@Override
			protected void preDraw(GLState pGLState, Camera pCamera)
			{
				// Dithering is enabled just before this sprite draws.
				pGLState.enableDither();
				super.preDraw(pGLState, pCamera);
			}
		};
		attachChild(mBg);

		UncoloredSprite logo = new UncoloredSprite(0, 0,
				TextureCache.getRegion("logo.png"), RGame.vbo);
		// The logo has no modifiers, so its per-frame updates are skipped.
		logo.setIgnoreUpdate(true);
		// Centers the logo horizontally, then shifts it 30 units left and 40 units up. For
		// example, with a scale of 1, a camera width of 800 and a logo width of 400, x is 400 -
		// 200 - 30 = 170. Like every layout number here, the offsets are divided by
		// ScreenScale.getScale().
		logo.setPosition(RGame.CAMERA_WIDTH / 2.0f - logo.getWidth() / 2 - 30.0f / ScreenScale.getScale(), -40.0f
				/ ScreenScale.getScale());
		attachChild(logo);

		final SelectableSprite mPlayButton = new SelectableSprite(0, 0,
				TextureCache.getRegion("button_start1.png"), RGame.vbo);
		// Places the button 220 units in from the right edge and 216 units up from the bottom
		// edge.
		mPlayButton.setPosition(RGame.CAMERA_WIDTH - 220.0f / ScreenScale.getScale(), RGame.CAMERA_HEIGHT - 216.0f
				/ ScreenScale.getScale());
		registerTouchArea(mPlayButton);
		mPlayButton.setListener(new SelectableSprite.SelectableClickListener()
		{
			@Override
			public void onClick(SelectableSprite entity)
			{
				GS.startGame();
			}
		});
		attachChild(mPlayButton);

		// Menu fireworks
		UncoloredSprite mObjFireWork = new UncoloredSprite(17.0f / ScreenScale.getScale(),
				14.0f / ScreenScale.getScale(), TextureCache.getRegion("button_start2.png"), RGame.vbo);
		// Rotation and scale both pivot on the sprite's middle, so it spins and pulses in place.
		mObjFireWork.setRotationCenter(mObjFireWork.getWidth() / 2, mObjFireWork.getHeight() / 2);
		mObjFireWork.setScaleCenter(mObjFireWork.getWidth() / 2, mObjFireWork.getHeight() / 2);
		// Two endless loops run in parallel: a full turn every 5 seconds, and a 1-second pulse
		// that scales up to 1.2 over 0.4 s and back to 1 over 0.6 s.
		mObjFireWork.registerEntityModifier(new ParallelEntityModifier(new LoopEntityModifier(
				new RotationModifier(5, 0, 360), -1), new LoopEntityModifier(new SequenceEntityModifier(
				new ScaleModifier(0.40f, 1f, 1.2f), new ScaleModifier(0.60f, 1.2f, 1f)), -1)));
		// Attached to the play button, so its position is relative to the button and it moves with
		// it.
		mPlayButton.attachChild(mObjFireWork);

		SelectableSprite mLeaderButton = new SelectableSprite(40.0f / ScreenScale.getScale(), 519.0f
				/ ScreenScale.getScale(), TextureCache.getRegion("button_record.png"), RGame.vbo);
		registerTouchArea(mLeaderButton);
		mLeaderButton.setListener(new SelectableSprite.SelectableClickListener()
		{
			@Override
			public void onClick(SelectableSprite entity)
			{
				// recordsScene is read when the button is clicked, so it only needs to be assigned
				// by the end of buildButtons.
				recordsScene.show(MainMenuScene.this);
			}
		});
		attachChild(mLeaderButton);

		SelectableSprite mPowerUp = new SelectableSprite(298.0f / ScreenScale.getScale(), 519.0f
				/ ScreenScale.getScale(), TextureCache.getRegion("button_powerup.png"), RGame.vbo);
		registerTouchArea(mPowerUp);
		mPowerUp.setListener(new SelectableSprite.SelectableClickListener()
		{
			@Override
			public void onClick(SelectableSprite entity)
			{
				// The shop category is set before the scene is opened.
				GS.getItemShopScene().setCategory(GameScene.STATE_MAIN_MENU);
				GS.openSceneWithLevel(GameScene.STATE_MAIN_MENU, 0);
			}
		});
		attachChild(mPowerUp);

		SelectableSprite mSetting = new SelectableSprite(428.0f / ScreenScale.getScale(), 519.0f
				/ ScreenScale.getScale(), TextureCache.getRegion("button_setting.png"), RGame.vbo);
		registerTouchArea(mSetting);
		mSetting.setListener(new SelectableSprite.SelectableClickListener()
		{
			@Override
			public void onClick(SelectableSprite entity)
			{
				GS.changeState(GameScene.STATE_OPTIONS);
			}
		});
		attachChild(mSetting);

		SelectableSprite quest = new SelectableSprite(168.0f / ScreenScale.getScale(), 519.0f
				/ ScreenScale.getScale(), TextureCache.getRegion("b_quest.png"), RGame.vbo);
		registerTouchArea(quest);
		quest.setListener(new SelectableSprite.SelectableClickListener()
		{
			@Override
			public void onClick(SelectableSprite entity)
			{
				// The badge is refreshed before the shop is shown.
				dailyHuntScene.updateBadge();
				dailyHuntScene.show(MainMenuScene.this);
			}
		});
		attachChild(quest);

		// Requires the game context to be a MainActivity, or the cast throws.
		recordsScene = new RecordsScene((MainActivity) RGame.getGameContext());
		recordsScene.createStatsLayout();

		creditsScene = new CreditsScene();
		creditsScene.build(GS);

		dailyHuntScene = new DailyHuntShopScene();
		dailyHuntScene.buildShopButtons(GS);

		videoAdScene = new WatchVideoScene();
	}

	public void showOnScene(Scene scene)
	{
		// Runs the overriding clearChildScene, so it can hide the banner and immediately open a
		// congratulation or video-ad popup on this menu.
		clearChildScene();
		scene.setChildScene(this, true, true, true);

		// Starts music track 0 at full volume.
		SoundUtils.playMusicWithVolume(0, 1f);
	}

	public void showCreditsScene()
	{
		// Uses resetChildScene rather than clearChildScene, so no popup opens just before the
		// credits are attached.
		resetChildScene();
		setChildScene(creditsScene, false, true, true);
		creditsScene.playIntro();
	}

	@Override
	public void clearChildScene()
	{
		Scene child = getChildScene();
		// Notes whether the child being closed is the video-ad scene or the revive-coin scene.
		// Without this check, closing the video offer while a reward is still ready would reopen
		// it straight away.
		boolean justShowVideoAdScene = false;
		if (child != null)
		{
			if (child == videoAdScene || child == ReviveCoinScene.getInstance())
			{
				justShowVideoAdScene = true;
			}
		}
		super.clearChildScene();

		AdManager.hideBannerAd();
		// Requires ReviveCoinScene.createInstance to have run. showCongratulation credits any
		// pending coins and, if there were some, shows them and returns true. That congratulation
		// takes precedence over the video offer.
		if (!ReviveCoinScene.getInstance().showCongratulation(this))
		{
			if (!justShowVideoAdScene && AdManager.getInstance().isRewardReady())
			{
				videoAdScene.showIfRewardReady(this);
			}
		}

		Logger.logWarning("MainMenuScene::clearChildScene() justShowVideoAdScene = " + justShowVideoAdScene);
	}

	@Override
	public void setChildScene(Scene pChildScene, boolean pModalDraw,
			boolean pModalBackground, boolean pDisposeChildSceneAfterwards)
	{
		super.setChildScene(pChildScene, pModalDraw, pModalBackground, pDisposeChildSceneAfterwards);
		// Any child set on the menu, including popups opened from clearChildScene, shows the
		// banner.
		AdManager.showBanner(4);
	}

}
