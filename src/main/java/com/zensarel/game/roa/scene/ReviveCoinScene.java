/*
 * A single overlay instance shows a coin message dialog framed by two bamboo sprites that slide
 * apart to reveal it. The dialog is used for two messages: a congratulation after a saved pending
 * return is credited, and a not-enough-coins prompt that offers to buy a coin pack. Static helpers
 * keep two counters in SaveData: an accumulated return total, and a pending amount not yet
 * credited. claimPendingReturn moves the pending amount into the player's coins and sets it back
 * to zero. createInstance must run before getInstance is used, because instance stays null until
 * then.
 */
package com.zensarel.game.roa.scene;

import display.ScreenScale;
import android.graphics.Point;

import com.zensarel.game.common.activity.RGame;
import com.zensarel.game.common.platform.AdController;
import com.zensarel.game.common.platform.PromoteListener;
import com.zensarel.game.common.ui.gridview.ClipEntity;
import com.zensarel.game.roa.gui.SelectableSprite;
import com.zensarel.game.roa.scene.view.CoinStoreView;
import com.zensarel.game.roa.sprite.RegionSprite;
import com.zensarel.game.roa.utils.FontCache;
import com.zensarel.game.roa.utils.SaveData;
import com.zensarel.game.roa.utils.TextureCache;

import game.core.GameState;

import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.MoveXModifier;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.UncoloredSprite;
import org.andengine.entity.text.Text;
import org.andengine.entity.text.TextOptions;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.HorizontalAlign;
import org.andengine.util.modifier.IModifier;
import org.andengine.util.modifier.ease.EaseBounceOut;

public class ReviveCoinScene extends OverlayScene
{
	private static final String KEY_RETURN_COIN = "key_tapjoy_return_coin";
	private static final String KEY_PENDING_RETURN = "key_tapjoy_pending_return";
	private static ReviveCoinScene instance;

	private ClipEntity gridView;
	private RegionSprite headerSprite;
	private Text messageText;
	private UncoloredSprite coinIcon;

	private UncoloredSprite leftSprite;
	private UncoloredSprite rightSprite;

	private SelectableSprite yesButton;
	private SelectableSprite noButton;

	/**
	 * True only while the right bamboo's slide modifier runs. onManagedUpdate reads it to resize
	 * the clip area each frame.
	 */
	private boolean animating;
	/**
	 * The width and height of the bg_revive region, used as both the dialog size and the full clip
	 * size.
	 */
	private int width;
	private int height;

	/**
	 * A non-positive amount leaves the stored total unchanged and returns it. Otherwise the amount
	 * is added and saved; for example, a stored 50 plus 20 saves and returns 70.
	 */
	public static int addReturnCoins(int coin)
	{
		if (coin <= 0)
			return getReturnCoin();
		coin += getReturnCoin();
		SaveData.getInstance().putInt(KEY_RETURN_COIN, coin, true);
		return getReturnCoin();
	}

	public static ReviveCoinScene getInstance()
	{
		return instance;
	}

	private static int getReturnCoin()
	{
		return SaveData.getInstance().getInt(KEY_RETURN_COIN, 0);
	}

	private static int getPendingReturn()
	{
		return SaveData.getInstance().getInt(KEY_PENDING_RETURN, 0);
	}

	/**
	 * Private, so instances are only made through createInstance.
	 */
	private ReviveCoinScene()
	{
		setBackgroundEnabled(false);
		dimBackground(this);

		VertexBufferObjectManager vbo = RGame.vbo;
		Entity container = new Entity();
		ITextureRegion tinyBamboo = TextureCache.getRegion("tiny_bamboo.png");
		ITextureRegion bgRevive = TextureCache.getRegion("bg_revive.png");

		width = (int) bgRevive.getWidth();
		height = (int) bgRevive.getHeight();

		gridView = new ClipEntity(0, 0, width, height);

		// The clip area starts half a bamboo width in from the left bamboo and is centered
		// vertically on the bamboo's height. The background inside it is hidden wherever it falls
		// outside the clip.
		gridView.setPosition((tinyBamboo.getWidth() * 0.5f),
				(tinyBamboo.getHeight() - height) * 0.5f);
		container.attachChild(gridView);

		UncoloredSprite bg = new UncoloredSprite(0, 0, width, height,
				bgRevive, vbo);
		gridView.attachChild(bg);

		headerSprite = new RegionSprite(TextureCache.getRegion("coin.png"), vbo);
		headerSprite.setY(30.0f / ScreenScale.getScale());
		bg.attachChild(headerSprite);

		messageText = new Text(0, 0, FontCache.getFont("an24.fnt"), "", 80,
				new TextOptions(HorizontalAlign.CENTER), vbo);
		messageText.setY(82.0f / ScreenScale.getScale());
		messageText.setColor(0f, 0f, 0f);
		bg.attachChild(messageText);

		coinIcon = new UncoloredSprite(155.0f / ScreenScale.getScale(),
				185.0f / ScreenScale.getScale(),
				TextureCache.getRegion("coin.png"), vbo);
		bg.attachChild(coinIcon);

		leftSprite = new UncoloredSprite(0, 0, tinyBamboo, vbo);
		container.attachChild(leftSprite);

		// The left bamboo sits at x = 0 and the right one at x = width, so each one overlaps an
		// edge of the clip area by half its width.
		rightSprite = new UncoloredSprite(width, 0,
				TextureCache.getRegion("tiny_bamboo.png"), vbo);
		container.attachChild(rightSprite);

		yesButton = new SelectableSprite(108.0f / ScreenScale.getScale(),
				height - 70.0f / ScreenScale.getScale(),
				TextureCache.getRegion("b_yes.png"), vbo);
		// The yes button gets its listener later, from whichever message is being shown.
		yesButton.attachTo(bg, this);

		noButton = new SelectableSprite(251.0f / ScreenScale.getScale(),
				height - 70.0f / ScreenScale.getScale(), TextureCache.getRegion("b_no.png"),
				vbo);
		noButton.attachTo(bg, this);
		noButton.setListener(new SelectableSprite.SelectableClickListener()
		{

			@Override
			public void onClick(SelectableSprite entity)
			{
				back();
			}
		});

		attachChild(container);

		// Centers the whole frame, which is width plus two bamboo widths, then adds half a bamboo
		// width to account for the clip offset. For example, with a camera width of 800, width 400
		// and a bamboo width of 40, x is 400 - 240 + 20 = 180.
		container.setPosition(RGame.CAMERA_WIDTH * 0.5f - (width + leftSprite.getWidth() * 2) * 0.5f + leftSprite.getWidth() * 0.5f, RGame.CAMERA_HEIGHT * 0.5f - leftSprite.getHeight() * 0.5f);
	}

	public static void createInstance()
	{
		instance = new ReviveCoinScene();
	}

	private void show(Scene parent)
	{
		animating = false;

		// Both bamboo sprites start closed in the middle and slide open
		leftSprite.setX(width * 0.5f - leftSprite.getWidth());
		rightSprite.setX(width * 0.5f);

		int left = (int) leftSprite.getX();
		int right = width - (int) rightSprite.getX();
		// With width 400 and a bamboo width of 40, left is 160 and right is 200. That gives a clip
		// width of 40 and an offset of 180, so only a narrow slit shows before the slide starts.
		gridView.setWidth(width - left - right);
		gridView.setOffsetX(left + (int) (leftSprite.getWidth() * 0.5));
		parent.setChildScene(this, false, true, true);

		leftSprite.clearEntityModifiers();
		rightSprite.clearEntityModifiers();
		// Both sprites slide back to the edges over 0.75 s with a bounce ease. Only the right
		// sprite's modifier has a listener; the two run for the same time, so it marks the end of
		// both.
		leftSprite.registerEntityModifier(new MoveXModifier(0.75f, leftSprite.getX(), 0, EaseBounceOut.getInstance()));

		rightSprite.registerEntityModifier(new MoveXModifier(0.75f, rightSprite.getX(), width,
				new IEntityModifier.IEntityModifierListener()
				{

					@Override
					public void onModifierStarted(IModifier<IEntity> pModifier,
							IEntity pItem)
					{
						animating = true;
					}

					@Override
					public void onModifierFinished(IModifier<IEntity> pModifier,
							IEntity pItem)
					{
						animating = false;
						// Once the slide is done, the full dialog is shown unclipped.
						gridView.setWidth(width);
						gridView.setOffsetX(0);
					}
				},
				EaseBounceOut.getInstance()));
	}

	public static int claimPendingReturn()
	{
		// The stored value is zeroed before the coins are credited. A value of zero or less is
		// returned unchanged and nothing is credited.
		int pendingReturn = getPendingReturn();
		if (pendingReturn > 0)
		{
			SaveData.getInstance().putInt(KEY_PENDING_RETURN, 0, true);
			GameState.getInstance().addCoinsAndSave(pendingReturn, true);
		}
		return pendingReturn;
	}

	public static void savePendingReturn(int pendingReturn, int returnCoin)
	{
		// The return total is overwritten, but the pending amount is added to. For example,
		// pending 30 with savePendingReturn(20, 100) leaves pending at 50 and the total at 100.
		SaveData.getInstance().putInt(KEY_RETURN_COIN, returnCoin, true);
		SaveData.getInstance().putInt(KEY_PENDING_RETURN, getPendingReturn() + pendingReturn, true);
	}

	public boolean showCongratulation(Scene parent)
	{
		// Claiming here credits the coins as soon as the check runs. With nothing pending, the
		// dialog is not shown and false is returned.
		int returnCoin = claimPendingReturn();

		if (returnCoin <= 0)
			return false;

		headerSprite.applyTextureRegion(TextureCache.getRegion("h_congratulation.png"));
		headerSprite.setX((width - headerSprite.getWidth()) * 0.5f);

		// The %s placeholder formats the int as plain decimal digits.
		messageText.setText(String.format("YOU HAVE RECEIVED\n    %s\nCHECK OUT MORE FREE COINS?", returnCoin));
		messageText.setX((width - messageText.getWidth()) * 0.5f);

		coinIcon.setVisible(true);
		coinIcon.setPosition(154.0f / ScreenScale.getScale(),
				116.0f / ScreenScale.getScale());
		yesButton.setListener(new SelectableSprite.SelectableClickListener()
		{

			// In this message, the yes button only closes the dialog.
			@Override
			public void onClick(SelectableSprite entity)
			{
				back();
			}
		});

		show(parent);
		return true;
	}

	public void showNotEnoughCoins(final Scene parent, final int remain,
			final PromoteListener promoteListener)
	{
		headerSprite.applyTextureRegion(TextureCache.getRegion("h_not_enough_coins.png"));
		headerSprite.setX((width - headerSprite.getWidth()) * 0.5f);

		Point buy = CoinStoreView.getPackPoint(remain);

		// The pack's x value is the amount passed to the purchase, and its y value is the coin
		// count shown in the text.
		final int amount = buy.x;

		messageText.setText(String.format("YOU NEED %s MORE COINS"
				+ "\nTO COMPLETE YOUR PURCHASE."
				+ "\nBUY %s COINS NOW?", String.valueOf(remain), String.valueOf(buy.y)));
		messageText.setX((width - messageText.getWidth()) * 0.5f);

		coinIcon.setVisible(false);

		yesButton.setListener(new SelectableSprite.SelectableClickListener()
		{

			@Override
			public void onClick(SelectableSprite entity)
			{
				AdController apController = RGame.getGameContext().getAdController();

				// If there is no AdController, the purchase is skipped but the dialog still
				// closes.
				if (apController != null)
				{
					apController.purchase(amount, promoteListener);
				}
				back();
			}
		});

		show(parent);
	}

	@Override
	public void back()
	{
		// Clearing the parent's child can run an overriding clearChildScene that reopens this same
		// scene on the parent. In that case the parent link is kept; otherwise it is dropped.
		clearChildScene();
		if (mParentScene != null)
		{
			mParentScene.clearChildScene();
			if (mParentScene.hasChildScene() && mParentScene.getChildScene() == this)
			{
				return;
			}
			mParentScene = null;
		}
	}

	@Override
	protected void onManagedUpdate(float pSecondsElapsed)
	{
		// Advances children by the game's own delta time rather than the engine's elapsed time.
		super.onManagedUpdate(GameState.getInstance().getDeltaTime());
		if (animating)
		{
			// Keeps the clip area matched to the gap between the two moving bamboo sprites.
			int left = (int) leftSprite.getX();
			int right = width - (int) rightSprite.getX();
			gridView.setWidth(width - left - right);
			gridView.setOffsetX(left);
		}
	}
}
