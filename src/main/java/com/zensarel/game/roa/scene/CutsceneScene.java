/*
 * Plays a short intro cutscene of six pictures that fade in one after another and then moves on to
 * gameplay. build creates the pictures and a pulsing skip button once, and playCutscene resets and
 * starts the fade timeline each time the cutscene is shown. Each picture starts 2 s after the one
 * before it, and the finishing listener on the last picture switches the game to the playing
 * state. The skip button switches to the same state right away.
 */
package com.zensarel.game.roa.scene;

import display.ScreenScale;
import com.badlogic.gdx.utils.Array;
import com.zensarel.game.common.activity.RGame;
import com.zensarel.game.roa.gui.SelectableSprite;
import com.zensarel.game.roa.utils.TextureCache;

import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.scene.background.Background;
import org.andengine.entity.sprite.Sprite;
import org.andengine.util.modifier.IModifier;

public class CutsceneScene extends Scene
{
	private SelectableSprite skipButton;

	private GameScene sceneListener;

	private Array<Sprite> sprites;

	/**
	 * Offsets of the six pictures, in order, as X and Y pairs; they are divided by the screen
	 * scale before the group scale is applied.
	 */
	public static float positions[][] = { { -5, 0 }, { 288, 0 }, { 124, 47 }, { 0, 223 }, { -1, 357 },
			{ 463, 126 }, };

	public CutsceneScene()
	{
		setOnSceneTouchListenerBindingOnActionDownEnabled(true);
		setTouchAreaBindingOnActionDownEnabled(true);
		setTouchAreaBindingOnActionMoveEnabled(true);
		setOnAreaTouchTraversalFrontToBack();
		// background
		setBackground(new Background(0, 0, 0));
	}

	public void build(GameScene gameScene)
	{
		this.sceneListener = gameScene;
		sprites = new Array<Sprite>();
		Entity group = new Entity();
		attachChild(group);
		// Loads cutscene_1.png through cutscene_6.png, one for each entry in positions.
		for (int i = 0; i < 6; i++)
		{
			Sprite sp = new Sprite(positions[i][0] / ScreenScale.getScale(), positions[i][1]
					/ ScreenScale.getScale(), TextureCache.getRegion("cutscene_" + (i + 1)
					+ ".png"), RGame.vbo);
			sp.setScaleCenter(sp.getWidthScaled() / 2, sp.getHeightScaled() / 2);
			group.attachChild(sp);
			sprites.add(sp);
		}
		// When CAMERA_WIDTH times the scale equals 960 and CAMERA_HEIGHT times the scale equals
		// 640, both factors are 1 and the pictures keep their size.
		group.setScale(RGame.CAMERA_WIDTH * ScreenScale.getScale() / 960, RGame.CAMERA_HEIGHT
				* ScreenScale.getScale() / 640);

		skipButton = new SelectableSprite(0, 0, TextureCache.getRegion("b_skip.png"), RGame.vbo);
		registerTouchArea(skipButton);
		// Registered once in build, so the pulse keeps looping for the life of the scene: it grows
		// to 1.15 in 0.25 s and shrinks back in 0.6 s.
		skipButton.registerEntityModifier(new LoopEntityModifier(new SequenceEntityModifier(
				new ScaleModifier(0.25f, 1.f, 1.15f), new ScaleModifier(0.6f, 1.15f, 1.f))));
		skipButton.setListener(new SelectableSprite.SelectableClickListener()
		{
			@Override
			public void onClick(SelectableSprite button)
			{
				sceneListener.changeState(GameScene.STATE_PLAYING);
			}
		});
		attachChild(skipButton);

		skipButton.setPosition(RGame.CAMERA_WIDTH - skipButton.getWidth() - 40 / ScreenScale.getScale(),
				RGame.CAMERA_HEIGHT - skipButton.getHeight() - 40 / ScreenScale.getScale());
	}

	public void playCutscene()
	{
		skipButton.applyTextureRegion(TextureCache.getRegion("b_skip.png"));
		skipButton.setPosition(RGame.CAMERA_WIDTH - skipButton.getWidth() - 40 / ScreenScale.getScale(),
				RGame.CAMERA_HEIGHT - skipButton.getHeight() - 40 / ScreenScale.getScale());
		// Pulses around the button's center rather than its corner.
		skipButton.setScaleCenter(skipButton.getWidth() * 0.5f, skipButton.getHeight() * 0.5f);
		float delay = 0;
		for (int i = 0; i < 6; i++)
		{
			final Sprite sprite = sprites.get(i);
			// Clearing the old modifiers also stops an earlier run's last-picture listener from
			// switching state a second time.
			sprite.setAlpha(0);
			sprite.clearEntityModifiers();
			sprite.setVisible(false);
			if (i < 5)
			{
				// Each picture waits for its delay, shows, fades in over 0.75 s, holds for 1.5 s
				// and fades out over 3.5 s, so it overlaps the next picture, which starts 2 s
				// later.
				sprite.registerEntityModifier(new SequenceEntityModifier(new DelayModifier(delay,
						new IEntityModifier.IEntityModifierListener()
						{

							@Override
							public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem)
							{
							}

							@Override
							public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem)
							{
								sprite.setVisible(true);
							}
						}), new AlphaModifier(0.75f, 0, 1), new DelayModifier(1.5f), new AlphaModifier(3.5f, 1,
						0)));
			}
			else
			{
				// the last picture returns to the next scene when its sequence ends
				sprite.registerEntityModifier(new SequenceEntityModifier(new IEntityModifier.IEntityModifierListener()
				{

					@Override
					public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem)
					{
					}

					@Override
					public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem)
					{
						sceneListener.changeState(GameScene.STATE_PLAYING);
					}
				}, new DelayModifier(delay, new IEntityModifier.IEntityModifierListener()
				{

					@Override
					public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem)
					{
					}

					@Override
					public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem)
					{
						sprite.setVisible(true);
					}
				}), new AlphaModifier(0.75f, 0, 1), new DelayModifier(2.5f), new AlphaModifier(1.5f, 1, 0)));
			}
			delay += 2f;
		}
	}

	@Override
	public void back()
	{

	}
}
