/*
 * Builds the options panel on the sliding-panel layout: sound, music and notification toggles, a
 * graphics-mode toggle where HD is supported, and credit, rate, policy and back buttons. The
 * constructor only sets touch binding. build must run once before show, because show reads the
 * toggles that build creates. Each show syncs the toggle tiles from SoundUtils and VisitTracker.
 * back records the main-menu state on the game scene before the base slide-out.
 */
package com.zensarel.game.roa.scene;

import game.settings.VisitTracker;
import display.ScreenScale;
import com.zensarel.game.common.activity.RGame;
import com.zensarel.game.roa.gui.SelectableSprite;
import com.zensarel.game.roa.gui.TouchToggleSprite;
import com.zensarel.game.roa.utils.SoundUtils;
import com.zensarel.game.roa.utils.TextureCache;

import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.UncoloredSprite;
import org.andengine.opengl.texture.region.ITextureRegion;

public class OptionsScene extends SlidingPanelScene
{
	/**
	 * Game scene whose state is switched by back and by the restart scene's back; set in build.
	 */
	private GameScene menuListener;

	private TouchToggleSprite soundToggle;
	private TouchToggleSprite musicToggle;
	private TouchToggleSprite notificationToggle;
	private TouchToggleSprite hdToggle;

	public OptionsScene()
	{
		// Action-down binding lets a pressed toggle or button keep receiving move and up events,
		// and front-to-back traversal gives the topmost area first chance at a touch.
		setBackgroundEnabled(false);
		setOnSceneTouchListenerBindingOnActionDownEnabled(true);
		setTouchAreaBindingOnActionDownEnabled(true);
		setTouchAreaBindingOnActionMoveEnabled(true);
		setOnAreaTouchTraversalFrontToBack();
	}

	@Override
	public void show(Scene parent)
	{
		// Each tile is set to the inverse of its enabled flag, so a lit tile means the sound is
		// off; the listeners below read the tile the same way.
		soundToggle.setTileOn(!SoundUtils.isSoundEnabled());
		musicToggle.setTileOn(!SoundUtils.isMusicEnabled());
		// hdToggle exists only when HD is supported, so this guard must match the one in build.
		if (VisitTracker.isHdSupported())
		{
			hdToggle.setTileOn(VisitTracker.isOptionsGraphEnabled());
		}

		super.show(parent);
	}

	/**
	 * Created in build only when HD is supported; only hdToggle's listener uses it, and hdToggle
	 * exists only in that case.
	 */
	private RestartScene restartScene;

	public void build(GameScene gameScene, final MainMenuScene scene)
	{
		titleSprite.applyTextureRegion(TextureCache.getRegion("h_options.png"));
		titleSprite.setX(175.0f / ScreenScale.getScale());

		this.menuListener = gameScene;

		UncoloredSprite lblSound = new UncoloredSprite(240.0f / ScreenScale.getScale(), 132.0f / ScreenScale.getScale(), TextureCache.getRegion("t_sound.png"), RGame.vbo);
		contentSprite.attachChild(lblSound);

		UncoloredSprite lblMusic = new UncoloredSprite(137.0f / ScreenScale.getScale(), 188.0f / ScreenScale.getScale(), TextureCache.getRegion("t_music.png"), RGame.vbo);
		contentSprite.attachChild(lblMusic);

		// notification
		UncoloredSprite lblNotiff = new UncoloredSprite(0.0f, 293.0f / ScreenScale.getScale(), TextureCache.getRegion("t_notification.png"), RGame.vbo);
		contentSprite.attachChild(lblNotiff);

		// Right-aligns each label at x = 344 / scale; for example, at scale 1 a 120-pixel-wide
		// label lands at x = 224.
		lblSound.setX(344.0f / ScreenScale.getScale() - lblSound.getWidth());
		lblMusic.setX(344.0f / ScreenScale.getScale() - lblMusic.getWidth());
		lblNotiff.setX(344.0f / ScreenScale.getScale() - lblNotiff.getWidth());

		// The tiled region pairs b_off and b_on for the two tile states; all three plain toggles
		// build the same named region.
		soundToggle = new TouchToggleSprite(323.0f / ScreenScale.getScale(), 132.0f / ScreenScale.getScale(), TextureCache.createTiledRegion("on_off", new ITextureRegion[] { TextureCache.getRegion("b_off.png"), TextureCache.getRegion("b_on.png") }), RGame.vbo);
		registerTouchArea(soundToggle);
		soundToggle.setListener(new TouchToggleSprite.SelectionListener()
		{
			@Override
			public void onSelect(TouchToggleSprite sprite)
			{
				// Enables sound when the tile reads off and disables it otherwise, following the
				// inverted convention set up in show.
				if (!sprite.isTileOn())
				{
					SoundUtils.enable(0, -1);
				}
				else
				{
					SoundUtils.disable(0);
				}
			}
		});
		contentSprite.attachChild(soundToggle);

		// Music
		musicToggle = new TouchToggleSprite(323.0f / ScreenScale.getScale(), 188.0f / ScreenScale.getScale(), TextureCache.createTiledRegion("on_off", new ITextureRegion[] { TextureCache.getRegion("b_off.png"), TextureCache.getRegion("b_on.png") }), RGame.vbo);
		registerTouchArea(musicToggle);
		musicToggle.setListener(new TouchToggleSprite.SelectionListener()
		{
			@Override
			public void onSelect(TouchToggleSprite sprite)
			{
				// Same rule as the sound toggle, applied to the music channel.
				if (!sprite.isTileOn())
				{
					SoundUtils.enable(1, 0);
				}
				else
				{
					SoundUtils.disable(1);
				}
			}
		});
		contentSprite.attachChild(musicToggle);

		// notification
		notificationToggle = new TouchToggleSprite(323.0f / ScreenScale.getScale(), 293.0f / ScreenScale.getScale(), TextureCache.createTiledRegion("on_off", new ITextureRegion[] { TextureCache.getRegion("b_off.png"), TextureCache.getRegion("b_on.png") }), RGame.vbo);
		registerTouchArea(notificationToggle);
		notificationToggle.setListener(new TouchToggleSprite.SelectionListener()
		{
			@Override
			public void onSelect(TouchToggleSprite sprite)
			{
			}
		});
		contentSprite.attachChild(notificationToggle);

		// posission change ^^
		soundToggle.setX(430.0f / ScreenScale.getScale());
		musicToggle.setX(430.0f / ScreenScale.getScale());
		notificationToggle.setX(430.0f / ScreenScale.getScale());

		// With HD support a graphics row is added at y = 238 / scale; without it, the notification
		// row and its label move up to that y to close the gap.
		if (VisitTracker.isHdSupported())
		{
			// The restart scene's back returns the game scene to the options state and ignores
			// presses while its own animation runs.
			restartScene = new RestartScene()
			{
				@Override
				public void back()
				{
					if (animating)
					{
						return;
					}

					OptionsScene.this.menuListener.changeState(GameScene.STATE_OPTIONS);
				}
			};

			// HD OPTION
			UncoloredSprite lblHD = new UncoloredSprite(119.0f / ScreenScale.getScale(), 238.0f / ScreenScale.getScale(), TextureCache.getRegion("t_graphic.png"), RGame.vbo);
			contentSprite.attachChild(lblHD);
			lblHD.setX(344.0f / ScreenScale.getScale() - lblHD.getWidth());

			hdToggle = new TouchToggleSprite(323.0f / ScreenScale.getScale(), 238.0f / ScreenScale.getScale(), TextureCache.createTiledRegion("hd_sd", new ITextureRegion[] { TextureCache.getRegion("b_hd.png"), TextureCache.getRegion("b_sd.png") }), RGame.vbo);
			registerTouchArea(hdToggle);
			// Choosing a graphics mode does not change the setting here. It opens restartScene over
			// the main menu scene.
			hdToggle.setListener(new TouchToggleSprite.SelectionListener()
			{
				@Override
				public void onSelect(TouchToggleSprite sprite)
				{
					restartScene.show(scene);
				}
			});

			hdToggle.setX(430.0f / ScreenScale.getScale());
			contentSprite.attachChild(hdToggle);
		}
		else
		{
			notificationToggle.setY(238.0f / ScreenScale.getScale());
			lblNotiff.setY(238.0f / ScreenScale.getScale());
		}

		// credit
		SelectableSprite btnCredit = new SelectableSprite(100.0f / ScreenScale.getScale(), 160.0f / ScreenScale.getScale(), TextureCache.getRegion("b_credit.png"), RGame.vbo);
		registerTouchArea(btnCredit);
		btnCredit.setListener(new SelectableSprite.SelectableClickListener()
		{
			@Override
			public void onClick(SelectableSprite sprite)
			{
				// Credits are shown by the main menu scene passed to build, not by this panel.
				scene.showCreditsScene();
			}
		});
		contentSprite.attachChild(btnCredit);

		// rate us
		SelectableSprite btnRate = new SelectableSprite(317.0f / ScreenScale.getScale(), 219.0f / ScreenScale.getScale(), TextureCache.getRegion("b_rate.png"), RGame.vbo);
		registerTouchArea(btnRate);
		btnRate.setListener(new SelectableSprite.SelectableClickListener()
		{
			@Override
			public void onClick(SelectableSprite sprite)
			{
				// Opens the store link supplied by the game context.
				RGame.getGameContext().gotoLink(RGame.getGameContext().getMarketLink());
			}
		});
		contentSprite.attachChild(btnRate);

		// policy
		SelectableSprite btnPolicy = new SelectableSprite(202.0f / ScreenScale.getScale(), 279.0f / ScreenScale.getScale(), TextureCache.getRegion("b_policy.png"), RGame.vbo);
		registerTouchArea(btnPolicy);
		btnPolicy.setListener(new SelectableSprite.SelectableClickListener()
		{
			@Override
			public void onClick(SelectableSprite sprite)
			{
				RGame.getGameContext().gotoLink("http://studio.example/privacy-policy.txt");
			}
		});
		contentSprite.attachChild(btnPolicy);

		// back
		SelectableSprite btnBack = new SelectableSprite(202.0f / ScreenScale.getScale(), 339.0f / ScreenScale.getScale(), TextureCache.getRegion("b_back.png"), RGame.vbo);
		registerTouchArea(btnBack);
		btnBack.setListener(new SelectableSprite.SelectableClickListener()
		{
			@Override
			public void onClick(SelectableSprite sprite)
			{
				// Goes through this class's back, so the main-menu state is recorded before the
				// panel slides out.
				back();
			}
		});
		contentSprite.attachChild(btnBack);

		// Centres each button on x = 735 / scale; for example, a 200-pixel button at scale 1 lands
		// at x = 635.
		btnCredit.setX(735.0f / ScreenScale.getScale() - btnCredit.getWidth() / 2);
		btnRate.setX(735.0f / ScreenScale.getScale() - btnRate.getWidth() / 2);
		btnBack.setX(735.0f / ScreenScale.getScale() - btnBack.getWidth() / 2);

		btnPolicy.setX(735.0f / ScreenScale.getScale() - btnPolicy.getWidth() / 2);

		// Swaps the border art and moves the top border up to y = 80 / scale. layoutRecBorders
		// then re-derives the other three borders from the top one; without that call they would
		// stay where createLayout put them.
		recLeftSprite.applyTextureRegion(TextureCache.getRegion("rec_left.png"));
		recRightSprite.applyTextureRegion(TextureCache.getRegion("rec_right.png"));

		recTopSprite.setPosition(35.0f / ScreenScale.getScale(), 80.0f / ScreenScale.getScale());
		layoutRecBorders();
	}

	@Override
	public void back()
	{
		// Records the main-menu state first, then the base back plays the slide-out and closes the
		// panel. The base call returns early while an animation is still running.
		menuListener.setCurrentState(GameScene.STATE_MAIN_MENU);
		super.back();
	}
}
