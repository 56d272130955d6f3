/*
 * Pause panel built on the sliding-panel layout, with resume, retry and home buttons wired to the
 * game scene. Showing it flushes the game statistics and submits the score before the slide-in.
 * buildButtons must run before any button or back is used, since it stores the game scene that
 * back reports to. Closing reuses the base slide-out timing. Instead of dismissing through the
 * overlay base, it asks the game to enter its countdown state.
 */
package com.zensarel.game.roa.scene;

import display.ScreenScale;
import com.zensarel.game.common.activity.RGame;
import com.zensarel.game.roa.gui.SelectableSprite;
import com.zensarel.game.roa.statistics.GameStatistics;
import com.zensarel.game.roa.utils.TextureCache;

import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.MoveYModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.scene.Scene;
import org.andengine.util.modifier.IModifier;
import org.andengine.util.modifier.ease.EaseQuartIn;

public class PauseScene extends DailyHuntScene
{
	/**
	 * Set by buildButtons; receives STATE_COUNTDOWN when the slide-out ends.
	 */
	private GameScene gameListener;

	@Override
	public void show(Scene parent)
	{
		// Statistics are flushed before the score is submitted, on every pause.
		GameStatistics.getInstance().flush();
		GameStatistics.getInstance().submitScore();

		super.show(parent);
	}

	public void buildButtons(final GameScene scene)
	{
		gameListener = scene;

		titleSprite.applyTextureRegion(TextureCache.getRegion("h_paused.png"));
		titleSprite.setX(197.0f / ScreenScale.getScale());

		SelectableSprite resSprite = new SelectableSprite(655.0f / ScreenScale.getScale(), 232.0f / ScreenScale.getScale(), TextureCache.getRegion("b_resume.png"), RGame.vbo);
		resSprite.setListener(new SelectableSprite.SelectableClickListener()
		{
			@Override
			public void onClick(SelectableSprite sprite)
			{
				// Resume runs the overridden back, so play restarts through the countdown rather
				// than at once.
				back();
			}
		});
		resSprite.attachTo(contentSprite, this);

		SelectableSprite retrySprite = new SelectableSprite(670.0f / ScreenScale.getScale(), 290.0f / ScreenScale.getScale(), TextureCache.getRegion("b_retry.png"), RGame.vbo);
		retrySprite.setListener(new SelectableSprite.SelectableClickListener()
		{
			@Override
			public void onClick(SelectableSprite sprite)
			{
				// Retry resets the game and starts it again straight away, without going through
				// the countdown.
				scene.resetGame();
				scene.startGame();
			}
		});
		retrySprite.attachTo(contentSprite, this);

		SelectableSprite homeSprite = new SelectableSprite(678.0f / ScreenScale.getScale(), 351.0f / ScreenScale.getScale(), TextureCache.getRegion("b_home.png"), RGame.vbo);
		homeSprite.setListener(new SelectableSprite.SelectableClickListener()
		{
			@Override
			public void onClick(SelectableSprite sprite)
			{
				// Home resets the game before switching the game scene to the main menu state.
				scene.resetGame();
				scene.changeState(GameScene.STATE_MAIN_MENU);
			}
		});
		homeSprite.attachTo(contentSprite, this);
	}

	/**
	 * Timing matches SlidingPanelScene.back, but this version ends with STATE_COUNTDOWN on the
	 * game instead of the base closing call. Keep the two in step.
	 */
	@Override
	public void back()
	{
		if (animating)
			return;

		// Same schedule as the base. The dim fades over 0.95 s and the bamboo rises at once over
		// 0.5 s. The content group lifts from 0.4 s to 0.7 s, and the header leaves from 0.45 s to
		// 0.95 s, so the header finishing marks the end.
		dimOverlay.registerEntityModifier(new AlphaModifier(0.95f, dimOverlay.getAlpha(), 0.0f, EaseQuartIn.getInstance()));

		headerSprite.clearEntityModifiers();
		bambooBottomSprite.clearEntityModifiers();
		contentGroup.clearEntityModifiers();

		headerSprite.registerEntityModifier(new SequenceEntityModifier(new DelayModifier(0.45f), new MoveYModifier(0.5f, headerSprite.getY(), -headerSprite.getHeight(), new IEntityModifier.IEntityModifierListener()
		{
			@Override
			public void onModifierStarted(IModifier<IEntity> modifier, IEntity item)
			{
			}

			@Override
			public void onModifierFinished(IModifier<IEntity> modifier, IEntity item)
			{
				// The panel is not closed through the overlay base here; changing the game scene
				// to STATE_COUNTDOWN is what ends the pause.
				animating = false;
				gameListener.changeState(GameScene.STATE_COUNTDOWN);
			}
		})));

		contentGroup.registerEntityModifier(new SequenceEntityModifier(new DelayModifier(0.4f), new MoveYModifier(0.3f, contentGroup.getY(), -180.0f / ScreenScale.getScale())));
		bambooBottomSprite.registerEntityModifier(new MoveYModifier(0.5f, bambooBottomY, 100.0f / ScreenScale.getScale(), new IEntityModifier.IEntityModifierListener()
		{
			@Override
			public void onModifierStarted(IModifier<IEntity> modifier, IEntity item)
			{
				// animating goes true on the bamboo modifier's first update and false only when
				// the header finishes, so show, back and touches are blocked in between.
				animating = true;
			}

			@Override
			public void onModifierFinished(IModifier<IEntity> modifier, IEntity item)
			{
			}
		}, EaseQuartIn.getInstance()));
	}
}
