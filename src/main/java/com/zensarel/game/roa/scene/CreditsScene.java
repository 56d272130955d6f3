/*
 * Builds and runs the credits overlay: a half-transparent backdrop, a bamboo frame, a clipped
 * panel with a logo and two buttons, and a slowly scrolling list of credit images. build must run
 * once before playIntro, which can then replay the intro each time the scene is shown. The intro
 * slides the header and frame in and drops the lower bamboo bar, and the panel's clip height
 * follows that bar frame by frame in onManagedUpdate. When the drop ends, the scroll starts after
 * a short wait and wraps around forever. The shared animating flag blocks touches and back
 * navigation while the bar is moving.
 */
package com.zensarel.game.roa.scene;

import display.ScreenScale;
import com.zensarel.game.common.activity.RGame;
import com.zensarel.game.common.ui.gridview.ClipEntity;
import com.zensarel.game.roa.gui.SelectableSprite;
import com.zensarel.game.roa.utils.TextureCache;
import com.zensarel.game.roa.utils.ViewUtil;

import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.MoveYModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.shape.RectangularShape;
import org.andengine.entity.sprite.UncoloredSprite;
import org.andengine.input.touch.TouchEvent;
import org.andengine.util.modifier.IModifier;
import org.andengine.util.modifier.ease.EaseBounceOut;
import org.andengine.util.modifier.ease.EaseQuartOut;

public class CreditsScene extends Scene
{
	/**
	 * Clips everything in the panel, so changing its height reveals or hides the panel as the
	 * bamboo bar moves.
	 */
	private ClipEntity outerGrid;
	/**
	 * Clipping window for the scrolling credits, 518 by 360 units before scaling.
	 */
	private ClipEntity innerGrid;

	private Entity container;
	private Entity scrollContent;
	private UncoloredSprite header;
	private UncoloredSprite bambooBottom;

	/**
	 * Static, so the constructor overwrites them for every instance; after that they hold the drop
	 * range of the lower bamboo bar in scaled units, 85 to 540 at scale 1.
	 */
	private static float startY = 85;
	private static float endY = 540;

	private boolean scrolling;
	private boolean animating;

	/**
	 * Negative, so the credits move upward; at scale 1 this is 50 units per second.
	 */
	private float scrollSpeed = -50 / ScreenScale.getScale();

	private GameScene sceneListener;

	public CreditsScene()
	{
		startY = 85 / ScreenScale.getScale();
		endY = 540 / ScreenScale.getScale();

		// background
		setBackgroundEnabled(false);
		// Front-to-back traversal lets the topmost touch area take a touch first.
		setOnSceneTouchListenerBindingOnActionDownEnabled(true);
		setTouchAreaBindingOnActionDownEnabled(true);
		setTouchAreaBindingOnActionMoveEnabled(true);
		setOnAreaTouchTraversalFrontToBack();
	}

	public void build(GameScene gameScene)
	{
		this.sceneListener = gameScene;

		final Entity bg = new Rectangle(0, 0, RGame.CAMERA_WIDTH, RGame.CAMERA_HEIGHT, RGame.vbo);
		bg.setColor(0, 0, 0);
		bg.setAlpha(.5f);
		attachChild(bg);

		// Holds the frame, both bamboo bars and the panel, so the intro can slide all of them with
		// one modifier.
		attachChild(container = new Entity(0, 0));

		outerGrid = new ClipEntity(0, 0, (int) (867 / ScreenScale.getScale()),
				(int) (455 / ScreenScale.getScale()));
		outerGrid
				.setPosition((19 / ScreenScale.getScale()), (95 / ScreenScale.getScale()));
		container.attachChild(outerGrid);

		UncoloredSprite bgContent = new UncoloredSprite(0, 0, TextureCache.getRegion("bg_content.png"), RGame.vbo);
		outerGrid.attachChild(bgContent);

		innerGrid = new ClipEntity(0, 0, (int) (518 / ScreenScale.getScale()),
				(int) (360 / ScreenScale.getScale()));
		innerGrid
				.setPosition((62 / ScreenScale.getScale()), (46 / ScreenScale.getScale()));
		outerGrid.attachChild(innerGrid);

		// Only this entity moves while scrolling; the credit images keep fixed offsets inside it.
		scrollContent = new Entity();
		innerGrid.attachChild(scrollContent);

		UncoloredSprite title = new UncoloredSprite((141 / ScreenScale.getScale()),
				(70 / ScreenScale.getScale()), TextureCache.getRegion("t_zensarel.png"), RGame.vbo);
		scrollContent.attachChild(title);
		ViewUtil.centerShapeX(title, 518 / ScreenScale.getScale());

		UncoloredSprite art = new UncoloredSprite((103 / ScreenScale.getScale()),
				(388 / ScreenScale.getScale()), TextureCache.getRegion("t_art.png"), RGame.vbo);
		scrollContent.attachChild(art);
		ViewUtil.centerShapeX(art, 518 / ScreenScale.getScale());

		UncoloredSprite prog = new UncoloredSprite((135 / ScreenScale.getScale()),
				(508 / ScreenScale.getScale()), TextureCache.getRegion("t_programmer.png"), RGame.vbo);
		scrollContent.attachChild(prog);
		ViewUtil.centerShapeX(prog, 518 / ScreenScale.getScale());

		UncoloredSprite designer = new UncoloredSprite((135 / ScreenScale.getScale()),
				(620 / ScreenScale.getScale()), TextureCache.getRegion("t_designer.png"), RGame.vbo);
		scrollContent.attachChild(designer);
		ViewUtil.centerShapeX(designer, 518 / ScreenScale.getScale());

		UncoloredSprite power = new UncoloredSprite((178 / ScreenScale.getScale()),
				(700 / ScreenScale.getScale()), TextureCache.getRegion("t_power.png"), RGame.vbo);
		scrollContent.attachChild(power);
		ViewUtil.centerShapeX(power, 518 / ScreenScale.getScale());

		UncoloredSprite thanks = new UncoloredSprite((107 / ScreenScale.getScale()),
				(788 / ScreenScale.getScale()), TextureCache.getRegion("t_thank.png"), RGame.vbo);
		scrollContent.attachChild(thanks);
		ViewUtil.centerShapeX(thanks, 518 / ScreenScale.getScale());

		UncoloredSprite logo = new UncoloredSprite((630 / ScreenScale.getScale()),
				(101 / ScreenScale.getScale()), (205 / ScreenScale.getScale()),
				(69 / ScreenScale.getScale()), TextureCache.getRegion("splash/logo.png"), RGame.vbo);
		outerGrid.attachChild(logo);

		UncoloredSprite rec1_top = new UncoloredSprite((35 / ScreenScale.getScale()),
				(35 / ScreenScale.getScale()), TextureCache.getRegion("rec1_top.png"), RGame.vbo);
		outerGrid.attachChild(rec1_top);

		UncoloredSprite rec_left = new UncoloredSprite(0, 0, TextureCache.getRegion("rec_left.png"), RGame.vbo);
		rec_left.setPosition(rec1_top.getX() + 3 / ScreenScale.getScale(), rec1_top.getY()
				- 3 / ScreenScale.getScale());
		outerGrid.attachChild(rec_left);

		UncoloredSprite rec_right = new UncoloredSprite(0, 0, TextureCache.getRegion("rec_right.png"), RGame.vbo);
		rec_right.setPosition(rec1_top.getX() + rec1_top.getWidth() - rec_right.getWidth() - 3
				/ ScreenScale.getScale(), 113 / ScreenScale.getScale());
		outerGrid.attachChild(rec_right);

		UncoloredSprite rec1_bottom = new UncoloredSprite(0, 0, TextureCache.getRegion("rec1_bottom.png"), RGame.vbo);
		rec1_bottom.setPosition(rec1_top.getX(), rec_right.getY() + rec_right.getHeight() - rec1_bottom.getHeight()
				- 3 / ScreenScale.getScale());
		outerGrid.attachChild(rec1_bottom);

		SelectableSprite btnLikeUS = new SelectableSprite(0, 0, TextureCache.getRegion("b_likeus.png"), RGame.vbo);
		// Touch areas are registered on the scene itself even though the buttons are children of
		// the clipped panel.
		registerTouchArea(btnLikeUS);
		btnLikeUS.setListener(new SelectableSprite.SelectableClickListener()
		{
			@Override
			public void onClick(SelectableSprite button)
			{
				RGame.getGameContext().likeFacebookPage("YOUR_FACEBOOK_PAGE_ID",
						"http://www.facebook.com/examplestudio");
			}
		});
		btnLikeUS.setPosition((735 / ScreenScale.getScale()) - (btnLikeUS.getWidth() / 2),
				245 / ScreenScale.getScale());
		outerGrid.attachChild(btnLikeUS);

		SelectableSprite btnBack = new SelectableSprite(0, 0, TextureCache.getRegion("b_back.png"), RGame.vbo);
		registerTouchArea(btnBack);
		btnBack.setListener(new SelectableSprite.SelectableClickListener()
		{
			@Override
			public void onClick(SelectableSprite button)
			{
				CreditsScene.this.back();
			}
		});
		btnBack.setPosition((735 / ScreenScale.getScale()) - (btnBack.getWidth() / 2),
				310 / ScreenScale.getScale());
		outerGrid.attachChild(btnBack);

		RectangularShape bambooTop = new UncoloredSprite(0, (20 / ScreenScale.getScale()),
				TextureCache.getRegion("bamboo_top.png"), RGame.vbo);
		container.attachChild(bambooTop);

		bambooBottom = new UncoloredSprite(0, (540 / ScreenScale.getScale()),
				TextureCache.getRegion("bamboo_bottom.png"), RGame.vbo);
		container.attachChild(bambooBottom);

		// Centers the frame on the bamboo top's width; playIntro later moves it from -120 to this
		// same Y of 40, both divided by the scale.
		container.setPosition(RGame.CAMERA_WIDTH / 2f - (bambooTop.getWidth() / 2),
				(40 / ScreenScale.getScale()));

		// header
		header = new UncoloredSprite(0, (-20 / ScreenScale.getScale()),
				TextureCache.getRegion("bg_header.png"), RGame.vbo);
		ViewUtil.centerShapeX(header, RGame.CAMERA_WIDTH);
		attachChild(header);

		UncoloredSprite creditTitle = new UncoloredSprite(0, (-16 / ScreenScale.getScale()),
				TextureCache.getRegion("h_credits.png"), RGame.vbo);
		// Places the title's center at 585 / 2 = 292.5 units, divided by the scale, inside the
		// header.
		creditTitle.setPosition((585 / (ScreenScale.getScale() * 2))
				- (creditTitle.getWidth() / 2), 40 / ScreenScale.getScale());
		header.attachChild(creditTitle);
	}

	public void playIntro()
	{
		// Replaying while the bar is still dropping is ignored, so the running sequence and its
		// listener are not reset halfway.
		if (animating)
		{
			return;
		}

		// Hidden and collapsed to 25 units so that only a thin strip shows before the bar starts
		// to fall.
		innerGrid.setVisible(false);
		bambooBottom.setY(startY);
		outerGrid.setHeight((int) (25 / ScreenScale.getScale()));

		// Clears any modifiers left from an earlier intro so that two moves never run on the same
		// entity.
		header.clearEntityModifiers();
		bambooBottom.clearEntityModifiers();
		container.clearEntityModifiers();

		// prepare positions
		container.setY(-120 / ScreenScale.getScale());
		scrolling = false;
		// The sequence listener sets this back to true when it starts on the next update.
		animating = false;
		scrollContent.setY(0);

		this.header.registerEntityModifier(new MoveYModifier(0.5f, -header.getHeight(),
				-20 / ScreenScale.getScale(), EaseQuartOut.getInstance()));
		// The frame waits 0.25 s and then slides down for 0.5 s, so it finishes after the header,
		// which slides for 0.5 s with no wait.
		container.registerEntityModifier(new SequenceEntityModifier(
				new DelayModifier(0.25f),
				new MoveYModifier(0.5f, -120 / ScreenScale.getScale(),
						40 / ScreenScale.getScale(), EaseQuartOut.getInstance())));
		// The sequence listener covers the whole run: 0.25 s of waiting, then a 1 s bounce from
		// startY to endY, so animating stays true for about 1.25 s.
		bambooBottom.registerEntityModifier(new SequenceEntityModifier(
				new IEntityModifier.IEntityModifierListener()
				{

					@Override
					public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem)
					{
						animating = true;
					}

					@Override
					public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem)
					{
						animating = false;
						innerGrid.setVisible(true);
						// start scrolling credit when intro animation is completed
						scrollContent.clearEntityModifiers();
						// Credits begin to scroll 2 s after the bar lands.
						scrollContent.registerEntityModifier(new DelayModifier(2, new IEntityModifier.IEntityModifierListener()
						{
							@Override
							public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem)
							{
							}

							@Override
							public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem)
							{
								scrolling = true;
							}
						}));

						// At the end the ratio cancels to 450 / scale, so the final height is 27 +
						// 450 = 477 units at scale 1, the same value the per-frame formula gives
						// with the bar at endY.
						outerGrid
								.setHeight((int) (27 / ScreenScale.getScale())
										+ (int) ((endY - startY) * 450 / ((endY - startY) * ScreenScale
												.getScale())));
					}
				}, new DelayModifier(0.25f),
				new MoveYModifier(1, startY, endY, EaseBounceOut.getInstance())));
	}

	@Override
	public void back()
	{
		// Leaving is blocked while the bar drops, so the options screen never appears over a
		// half-played intro.
		if (animating)
		{
			return;
		}
		sceneListener.changeState(GameScene.STATE_OPTIONS);
	}

	@Override
	protected void onManagedUpdate(float pSecondsElapsed)
	{
		super.onManagedUpdate(pSecondsElapsed);

		if (animating)
		{
			// The clip height grows in step with the bar's drop; at scale 1 with the bar halfway
			// at 312.5, (312.5 - 85) * 450 / 455 = 225, so the height is 27 + 225 = 252.
			outerGrid
					.setHeight((int) (27 / ScreenScale.getScale())
							+ (int) ((bambooBottom.getY() - startY) * 450 / ((endY - startY) * ScreenScale
									.getScale())));
		}

		if (scrolling)
		{
			// Movement is scaled by frame time, so the speed does not depend on the frame rate.
			float nextY = scrollContent.getY() + scrollSpeed * pSecondsElapsed;
			scrollContent.setY(nextY);

			// wrap around once the content has scrolled past its end
			if (nextY <= (-495 - 350) / ScreenScale.getScale())
			{
				scrollContent.setY(300 / ScreenScale.getScale());
			}
		}
	}

	@Override
	public boolean onSceneTouchEvent(TouchEvent pSceneTouchEvent)
	{
		// Returning false without calling super keeps every button from reacting while the intro
		// runs.
		if (animating)
		{
			return false;
		}
		return super.onSceneTouchEvent(pSceneTouchEvent);
	}

}
