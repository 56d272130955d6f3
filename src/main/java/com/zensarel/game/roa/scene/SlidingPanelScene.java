/*
 * Provides an animated overlay panel made of a dim layer, a header with a title, and a content
 * group that holds a clipped view over contentSprite beneath two bamboo bars. show drops the
 * header and content in while the lower bar bounces down; back runs the reverse and then lets the
 * overlay base dismiss the panel. While either animation runs, the animating flag blocks new show
 * and back calls and all touches. Each frame during that time, the clip height is recomputed from
 * the bar's y so the content unrolls with it. Subclasses fill contentSprite and titleSprite after
 * this constructor has built the layout.
 */
package com.zensarel.game.roa.scene;

import display.ScreenScale;
import com.zensarel.game.common.activity.RGame;
import com.zensarel.game.common.ui.gridview.ClipEntity;
import com.zensarel.game.roa.sprite.RegionSprite;
import com.zensarel.game.roa.utils.TextureCache;

import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.MoveYModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.UncoloredSprite;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.modifier.IModifier;
import org.andengine.util.modifier.ease.EaseBounceOut;
import org.andengine.util.modifier.ease.EaseQuartIn;
import org.andengine.util.modifier.ease.EaseQuartOut;

public class SlidingPanelScene extends OverlayScene
{
	/**
	 * True from the start of the bamboo modifier in show or back until that animation completes;
	 * it guards show, back and touches and drives the per-frame clip resize.
	 */
	protected boolean animating;

	/**
	 * Scaled y limits of the lower bamboo bar; the constructor recomputes them from the literals
	 * each time, so building several panels never compounds the scaling.
	 */
	protected static float bambooTopY = 85.0f;
	protected static float bambooBottomY = 520.0f;

	protected Rectangle dimOverlay;
	protected Entity contentGroup;
	/**
	 * Clip view whose height reveals contentSprite; its full height is 477 / scale, which the
	 * resize formula reaches when the bar sits at bambooBottomY.
	 */
	protected ClipEntity gridView;
	protected UncoloredSprite headerSprite;
	protected UncoloredSprite bambooBottomSprite;

	protected UncoloredSprite contentSprite;
	protected RegionSprite titleSprite;

	public SlidingPanelScene()
	{
		bambooTopY = 85.0f / ScreenScale.getScale();
		bambooBottomY = 520.0f / ScreenScale.getScale();

		setBackgroundEnabled(false);
		createLayout();
	}

	private void createLayout()
	{
		VertexBufferObjectManager vbo = RGame.vbo;

		// Covers the whole camera; show and back animate its alpha between 0 and 0.5.
		dimOverlay = new Rectangle(0, 0, RGame.CAMERA_WIDTH, RGame.CAMERA_HEIGHT, RGame.vbo);
		dimOverlay.setColor(0, 0, 0);
		dimOverlay.setAlpha(0.5f);
		attachChild(dimOverlay);

		contentGroup = new Entity(0, 0);
		attachChild(contentGroup);

		gridView = new ClipEntity(0, 0, (int) (867.0f / ScreenScale.getScale()), (int) (477.0f / ScreenScale.getScale()));
		gridView.setPosition(19.0f / ScreenScale.getScale(), 73.0f / ScreenScale.getScale());
		contentGroup.attachChild(gridView);

		contentSprite = new UncoloredSprite(0, 0, TextureCache.getRegion("bg_content.png"), vbo);
		gridView.attachChild(contentSprite);

		UncoloredSprite bambooTopSprite = new UncoloredSprite(0, 20.0f / ScreenScale.getScale(), TextureCache.getRegion("bamboo_top.png"), vbo);
		contentGroup.attachChild(bambooTopSprite);

		bambooBottomSprite = new UncoloredSprite(0, 520.0f / ScreenScale.getScale(), TextureCache.getRegion("bamboo_bottom.png"), vbo);
		contentGroup.attachChild(bambooBottomSprite);

		// Centres the content group horizontally on the top bamboo's width.
		contentGroup.setPosition(RGame.CAMERA_WIDTH / 2.0f - bambooTopSprite.getWidth() / 2, 40.0f / ScreenScale.getScale());

		// The header hangs off the scene itself, not the content group, so it slides independently
		// of the panel body.
		headerSprite = new UncoloredSprite(0, -34.0f / ScreenScale.getScale(), TextureCache.getRegion("bg_header.png"), vbo);
		headerSprite.setX((RGame.CAMERA_WIDTH - headerSprite.getWidth()) * 0.5f);
		attachChild(headerSprite);

		titleSprite = new RegionSprite(TextureCache.getRegion("h_records.png"), vbo);
		titleSprite.setPosition(161.0f / ScreenScale.getScale(), 40.0f / ScreenScale.getScale());
		headerSprite.attachChild(titleSprite);

		// records border
		recTopSprite = loadSprite("rec1_top.png");
		// Only the top border has a fixed position; the other three are placed from it, in the
		// same way layoutRecBorders does after a subclass moves the top.
		recTopSprite.setPosition(35.0f / ScreenScale.getScale(), 196.0f / ScreenScale.getScale());
		contentSprite.attachChild(recTopSprite);

		recLeftSprite = loadSprite("rec1_left.png");
		recLeftSprite.setPosition(recTopSprite.getX() + 3.0f / ScreenScale.getScale(), recTopSprite.getY() - 3.0f / ScreenScale.getScale());
		contentSprite.attachChild(recLeftSprite);

		recRightSprite = loadSprite("rec1_right.png");
		recRightSprite.setPosition(recTopSprite.getX() + recTopSprite.getWidth() - recRightSprite.getWidth() - 3.0f / ScreenScale.getScale(), recTopSprite.getY() + 3.0f / ScreenScale.getScale());
		contentSprite.attachChild(recRightSprite);

		recBottomSprite = loadSprite("rec1_bottom.png");
		recBottomSprite.setPosition(recTopSprite.getX(), recLeftSprite.getY() + recLeftSprite.getHeight());
		contentSprite.attachChild(recBottomSprite);
	}

	/**
	 * Creates a sprite at the origin; callers position and attach it.
	 */
	protected RegionSprite loadSprite(String name)
	{
		return new RegionSprite(0, 0, TextureCache.getRegion(name), RGame.vbo);
	}

	protected void layoutRecBorders()
	{
		recLeftSprite.setPosition(recTopSprite.getX() + 3.0f / ScreenScale.getScale(), recTopSprite.getY() - 3.0f / ScreenScale.getScale());
		recRightSprite.setPosition(recTopSprite.getX() + recTopSprite.getWidth() - recRightSprite.getWidth() - 3.0f / ScreenScale.getScale(), recTopSprite.getY() + 3.0f / ScreenScale.getScale());
		recBottomSprite.setPosition(recTopSprite.getX(), recLeftSprite.getY() + recLeftSprite.getHeight());
	}

	/**
	 * Border pieces around the content. Left and right sit 3 / scale inside the top border's ends,
	 * shifted up and down by 3 / scale, and the bottom sits under the left piece.
	 */
	protected RegionSprite recTopSprite, recLeftSprite, recRightSprite, recBottomSprite;

	public void show(Scene parent)
	{
		// Ignored while a slide is running, so a second show cannot restart the modifiers
		// mid-flight.
		if (animating)
			return;

		dimOverlay.setAlpha(0.0f);
		bambooBottomSprite.setY(bambooTopY);
		// The clip starts nearly closed and every piece starts off its final position before the
		// scene is attached, so the first frame already shows the opening state.
		gridView.setHeight((int) (25.0f / ScreenScale.getScale()));

		headerSprite.clearEntityModifiers();
		headerSprite.setY(-headerSprite.getHeight() - 20.0f / ScreenScale.getScale());

		bambooBottomSprite.clearEntityModifiers();
		contentGroup.clearEntityModifiers();
		contentGroup.setY(-120.0f / ScreenScale.getScale());

		// AndEngine child scene with modal draw off and modal update and touch on: the parent
		// keeps drawing underneath but stops updating and receiving touches.
		parent.setChildScene(this, false, true, true);

		// Timeline: the dim fades in and the header drops over the first 0.5 s, the content group
		// descends from 0.25 s to 0.75 s, and the bar bounces from bambooTopY to bambooBottomY
		// from 0.25 s to 1.25 s.
		dimOverlay.registerEntityModifier(new AlphaModifier(0.5f, 0.0f, 0.5f));
		headerSprite.registerEntityModifier(new MoveYModifier(0.5f, -headerSprite.getHeight(), -20.0f / ScreenScale.getScale(), EaseQuartOut.getInstance()));
		contentGroup.registerEntityModifier(new SequenceEntityModifier(new DelayModifier(0.25f), new MoveYModifier(0.5f, -120.0f / ScreenScale.getScale(), 40.0f / ScreenScale.getScale(), EaseQuartOut.getInstance())));
		bambooBottomSprite.registerEntityModifier(new SequenceEntityModifier(new IEntityModifier.IEntityModifierListener()
		{
			@Override
			public void onModifierStarted(IModifier<IEntity> modifier, IEntity item)
			{
				animating = true;
			}

			@Override
			public void onModifierFinished(IModifier<IEntity> modifier, IEntity item)
			{
				animating = false;
				// Sets the final clip height once the bar rests; at scale 1, y = 520 gives 27 +
				// 435 * 450 / 435 = 477, the full clip height.
				gridView.setHeight((int) (27.0f / ScreenScale.getScale()) + (int) ((bambooBottomSprite.getY() - bambooTopY) * 450.0f / ((bambooBottomY - bambooTopY) * ScreenScale.getScale())));
			}

		}, new DelayModifier(0.25f), new MoveYModifier(1.0f, bambooTopY, bambooBottomY, EaseBounceOut.getInstance())));
	}

	@Override
	public void back()
	{
		// Closing is refused mid-animation, including during the slide-in.
		if (animating)
			return;

		// The dim fades out over 0.95 s, the whole length of the close, which ends when the header
		// finishes at 0.45 + 0.5 s.
		dimOverlay.registerEntityModifier(new AlphaModifier(0.95f, dimOverlay.getAlpha(), 0.0f, EaseQuartIn.getInstance()));

		// Clearing first stops any modifiers still attached, so the new ones start from the
		// current positions.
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
				animating = false;
				// The overlay base dismisses the panel only after the header is gone.
				SlidingPanelScene.super.back();
			}
		})));

		contentGroup.registerEntityModifier(new SequenceEntityModifier(new DelayModifier(0.4f), new MoveYModifier(0.3f, contentGroup.getY(), -180.0f / ScreenScale.getScale())));
		// The bar rises straight away, and its start callback sets animating, which keeps the clip
		// shrinking with it; at scale 1 its end y = 100 gives 27 + 15 * 450 / 435, about 42.
		bambooBottomSprite.registerEntityModifier(new MoveYModifier(0.5f, bambooBottomY, 100.0f / ScreenScale.getScale(), new IEntityModifier.IEntityModifierListener()
		{
			@Override
			public void onModifierStarted(IModifier<IEntity> modifier, IEntity item)
			{
				animating = true;
			}

			@Override
			public void onModifierFinished(IModifier<IEntity> modifier, IEntity item)
			{
			}
		}, EaseQuartIn.getInstance()));
	}

	@Override
	protected void onManagedUpdate(float pSecondsElapsed)
	{
		super.onManagedUpdate(pSecondsElapsed);

		// keep the grid's offset in step with the sliding bamboo bottom
		if (animating)
		{
			// Maps the bar's travel between bambooTopY and bambooBottomY onto 27 to 477 scaled
			// units, with each term truncated to int on its own; at scale 1, y = 302.5 gives 27 +
			// 225 = 252.
			gridView.setHeight((int) (27.0f / ScreenScale.getScale()) + (int) ((bambooBottomSprite.getY() - bambooTopY) * 450.0f / ((bambooBottomY - bambooTopY) * ScreenScale.getScale())));
		}
	}

	@Override
	public boolean onSceneTouchEvent(TouchEvent pSceneTouchEvent)
	{
		// Returning false while animating drops every touch, so no button can fire mid-slide.
		if (animating)
			return false;

		return super.onSceneTouchEvent(pSceneTouchEvent);
	}
}
