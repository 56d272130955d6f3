/*
 * RevivePanel is a revive dialog drawn over a dimming full-screen overlay. show works out the cost
 * and plays an opening animation, in which two bamboo sprites slide apart while the clipped panel
 * widens between them. When that animation ends, a countdown bar shrinks each frame in
 * onManagedUpdate. When time runs out, the panel hides itself and calls the FinishListener. The
 * flags animating and countingDown pass state from the modifier listener to the update loop.
 */
package com.zensarel.game.roa.gridview.cell;

import com.zensarel.game.common.activity.RGame;
import com.zensarel.game.common.ui.gridview.ClipEntity;
import com.zensarel.game.roa.gui.SelectableSprite;
import com.zensarel.game.roa.gui.SelectableSprite.SelectableClickListener;
import com.zensarel.game.roa.sprite.TweenSprite.FinishListener;
import com.zensarel.game.roa.utils.FontCache;
import com.zensarel.game.roa.utils.TextureCache;
import com.zensarel.game.roa.utils.ViewUtil;
import game.core.GameState;
import display.ScreenScale;

import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.MoveXModifier;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.UncoloredSprite;
import org.andengine.entity.text.Text;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.modifier.IModifier;
import org.andengine.util.modifier.ease.EaseBounceOut;

public class RevivePanel extends Entity {

	public static final int COST_PER_LEVEL = 1000;

	private static final int BASE_DURATION = 3;

	private int panelWidth = (int) (412f / ScreenScale.getScale());
	private int panelHeight = (int) (274f / ScreenScale.getScale());

	/**
	 * panel is a ClipEntity whose width and x offset are changed during the animation, so only the
	 * part between the bamboos is drawn.
	 */
	private ClipEntity panel;
	private UncoloredSprite leftBamboo;
	private UncoloredSprite rightBamboo;
	private ClipEntity progressContainer;
	private Text totalCoinsText;
	private Text costText;
	private UncoloredSprite coinIcon;
	private SelectableSprite reviveButton;

	/**
	 * This holds the last cost passed to setCoinCost, not the player's total, and that cost is
	 * what getCoins returns.
	 */
	private int coins;
	private boolean animating;
	private boolean countingDown;
	private float elapsed;
	private float duration;
	private float step;
	private float barWidth;

	private FinishListener finishListener;

	public int getCoins() {
		return coins;
	}

	/**
	 * pTextureRegion is replaced by the bamboo region. The panel is then placed half a bamboo
	 * width to the right, and centred vertically on the bamboo's height.
	 */
	public RevivePanel(ITextureRegion pTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager) {
		Rectangle rect = new Rectangle(0f, 0f, RGame.CAMERA_WIDTH, RGame.CAMERA_HEIGHT, RGame.vbo);
		rect.setColor(0f, 0f, 0f);
		rect.setAlpha(0.5f);
		attachChild(rect);

		pTextureRegion = TextureCache.getRegion("tiny_bamboo.png");
		ITextureRegion panelRegion = TextureCache.getRegion("bg_revive.png");
		panelWidth = (int) panelRegion.getWidth();
		panelHeight = (int) panelRegion.getHeight();
		panel = new ClipEntity(0, 0, panelWidth, panelHeight);
		panel.setPosition(pTextureRegion.getWidth() * 0.5f, (pTextureRegion.getHeight() - panelHeight) * 0.5f);
		attachChild(panel);

		UncoloredSprite bgSprite = new UncoloredSprite(0f, 0f, panelRegion, pVertexBufferObjectManager);
		panel.attachChild(bgSprite);

		UncoloredSprite coinFrame = new UncoloredSprite(160f / ScreenScale.getScale(), 28f / ScreenScale.getScale(), 210f
				/ ScreenScale.getScale(), 70f / ScreenScale.getScale(), TextureCache.getRegion("bg_totalcoins.png"),
				pVertexBufferObjectManager);
		panel.attachChild(coinFrame);

		totalCoinsText = new Text(250f / ScreenScale.getScale(), 30f / ScreenScale.getScale(), FontCache.getFont("number38.fnt"), "",
				20, pVertexBufferObjectManager);
		ViewUtil.setEntityColor(totalCoinsText, 0x5E320E);
		panel.attachChild(totalCoinsText);

		UncoloredSprite costFrame = new UncoloredSprite(157f / ScreenScale.getScale(), 161f / ScreenScale.getScale(), TextureCache.getRegion("bg_button1.png"),
				pVertexBufferObjectManager);
		costFrame.setX(204f / ScreenScale.getScale() - costFrame.getWidth() * 0.5f);
		panel.attachChild(costFrame);

		coinIcon = new UncoloredSprite(155f / ScreenScale.getScale(), 205f / ScreenScale.getScale(), TextureCache.getRegion("coin.png"),
				pVertexBufferObjectManager);
		panel.attachChild(coinIcon);

		leftBamboo = new UncoloredSprite(0f, 0f, TextureCache.getRegion("tiny_bamboo.png"), pVertexBufferObjectManager);
		attachChild(leftBamboo);
		rightBamboo = new UncoloredSprite(panelWidth, 0f, TextureCache.getRegion("tiny_bamboo.png"), pVertexBufferObjectManager);
		attachChild(rightBamboo);

		reviveButton = new SelectableSprite(125f / ScreenScale.getScale(), 170f / ScreenScale.getScale(), TextureCache.getRegion("b_reviv.png"),
				pVertexBufferObjectManager);
		reviveButton.setX(204f / ScreenScale.getScale() - reviveButton.getWidth() * 0.5f);
		panel.attachChild(reviveButton);

		costText = new Text(29f / ScreenScale.getScale(), 40f / ScreenScale.getScale(), FontCache.getFont("an32.fnt"), "1234567890", 10,
				pVertexBufferObjectManager);
		costText.setY(coinIcon.getY() + coinIcon.getHeight() / 2f - costText.getHeight() / 2f - 2f);
		ViewUtil.setEntityColor(costText, 0x5E320E);
		panel.attachChild(costText);

		UncoloredSprite progressBar = new UncoloredSprite(0f, 0f, TextureCache.getRegion("life_progress2.png"), pVertexBufferObjectManager);
		barWidth = progressBar.getWidth();
		progressContainer = new ClipEntity(0, 0, (int) (294f / ScreenScale.getScale()), (int) (39f / ScreenScale.getScale()));
		progressContainer.setPosition(50f / ScreenScale.getScale(), 115f / ScreenScale.getScale());
		progressContainer.attachChild(progressBar);
		panel.attachChild(progressContainer);

		countingDown = false;

		// center on screen
		float panelRealWidth = panelWidth + leftBamboo.getWidth() * 2;
		float panelRealHeight = leftBamboo.getHeight() * 0.5f;
		setPosition(RGame.CAMERA_WIDTH * 0.5f - panelRealWidth * 0.5f, RGame.CAMERA_HEIGHT * 0.5f - panelRealHeight);

		// offset the overlay so it covers the whole screen
		rect.setPosition(-mX, -mY);
	}

	public void registerReviveListener(Scene pScene, SelectableClickListener pReviveListener) {
		pScene.registerTouchArea(reviveButton);
		reviveButton.setListener(pReviveListener);
	}

	/**
	 * This resets the countdown to twice the base length, which is 6 seconds. It does not set
	 * countingDown, so the bar only starts moving once something else turns counting on.
	 */
	public void prepareCountdown() {
		elapsed = 0f;
		duration = BASE_DURATION * 2f;

		step = barWidth / duration;

		totalCoinsText.setText(String.valueOf(GameState.getInstance().getCoins()));
	}

	/**
	 * The coin icon, a 10 px scaled gap and the cost text are centred as one group in a 407 px
	 * scaled width. At scale 1, an icon 40 wide and text 60 wide give a total of 110, so the icon
	 * sits at x = 148.5 and the text at x = 198.5.
	 */
	public void setCoinCost(int pValue) {
		coins = pValue;
		costText.setText(String.valueOf(pValue));

		float panelWidth = 407 / ScreenScale.getScale();
		float totalWidth = coinIcon.getWidth() + costText.getWidth();
		totalWidth += 10f / ScreenScale.getScale();
		float x = panelWidth * 0.5f - totalWidth * 0.5f;

		coinIcon.setX(x);
		costText.setX(x + coinIcon.getWidth() + 10f / ScreenScale.getScale());
	}

	public void setDisplayedCoins(int pValue) {
		totalCoinsText.setText(String.valueOf(pValue));
	}

	/**
	 * setVisible(true) enables the revive button, so the later disable has to come after it. The
	 * button is enabled again only when the opening animation finishes.
	 */
	public void show(int pRevivalCount, FinishListener pFinishListener) {
		this.finishListener = pFinishListener;
		this.setVisible(true);
		this.setAlpha(1.0f);

		// display the correct amount need to be paid
		int totalCost = COST_PER_LEVEL;
		// No revivals costs 1000. Otherwise the cost is the sum of i*1000 for i from 1 to n, so 3
		// revivals cost 1000 + 2000 + 3000 = 6000. One revival also costs 1000.
		if (pRevivalCount < 1) {
			totalCost = COST_PER_LEVEL * 1;
		} else {
			totalCost = 0;
			for (int i = 1; i <= pRevivalCount; i++) {
				totalCost += i * COST_PER_LEVEL;
			}
		}

		// disable button
		reviveButton.setEnabled(false);

		// set the price
		setCoinCost(totalCost);

		// set total coins
		totalCoinsText.setText(String.valueOf(GameState.getInstance().getCoins()));

		// reset progress bar
		progressContainer.setWidth((int) barWidth);

		// reset countdown
		elapsed = 0f;
		duration = BASE_DURATION;

		step = barWidth / duration;

		// reset other flags
		animating = false;
		countingDown = false;

		// hide count down progress bar
		progressContainer.setVisible(false);

		animating = false;

		// reset bamboo position
		leftBamboo.setX(panelWidth * 0.5f - leftBamboo.getWidth());
		rightBamboo.setX(panelWidth * 0.5f);

		int left = (int) leftBamboo.getX();
		int right = panelWidth - (int) rightBamboo.getX();

		// reset the panel
		panel.setWidth(panelWidth - left - right);
		panel.setOffsetX(left + (int) (leftBamboo.getWidth() * 0.5));

		// start animation
		leftBamboo.registerEntityModifier(new MoveXModifier(.75f, leftBamboo.getX(), 0, EaseBounceOut.getInstance()));
		// Only the right bamboo's modifier has a listener. Its start turns on the per-frame clip
		// update, and its finish turns on the countdown, the bar and the button.
		rightBamboo.registerEntityModifier(new MoveXModifier(.75f, rightBamboo.getX(), panelWidth, new IEntityModifier.IEntityModifierListener() {

			@Override
			public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
				animating = true;
			}

			@Override
			public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
				animating = false;
				countingDown = true;
				progressContainer.setVisible(true);
				reviveButton.setEnabled(true);
				// over extend the panel width to mask it with bamboo
				panel.setWidth(panelWidth + 5);
				panel.setOffsetX(0);
			}
		}, EaseBounceOut.getInstance()));
	}

	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {

		pSecondsElapsed = GameState.getInstance().getDeltaTime();
		super.onManagedUpdate(pSecondsElapsed);

		if (countingDown) {
			elapsed += pSecondsElapsed;
			// Once elapsed reaches duration, the bar is emptied and the panel hides itself, which
			// also stops the countdown. Then the listener runs once.
			if (elapsed >= duration) {
				progressContainer.setWidth(0);

				countingDown = false;
				setVisible(false);

				if (finishListener != null) {
					finishListener.onFinish();
				}
			} else {
				// The bar shrinks in a straight line. With barWidth 294 and duration 3, step is 98
				// per second, so after 1.5 s the bar is 147 wide. Negative values are clamped to
				// 0.
				float delta = elapsed * step;
				float progress = barWidth - delta;
				if (progress < 0) {
					progress = 0f;
				}
				progressContainer.setWidth((int) progress);
			}
		}

		// While the bamboos move, the clip width and offset follow their current x positions, so
		// the panel seems to open between them.
		if (animating) {
			int left = (int) leftBamboo.getX();
			int right = (int) (402 / ScreenScale.getScale()) - (int) rightBamboo.getX();

			// close up to show the panel
			panel.setWidth((int) (407 / ScreenScale.getScale() - left - right));
			panel.setOffsetX(left);
		}
	}

	/**
	 * Alpha is passed on by hand to the progress bar, the cost text and the button, so they fade
	 * along with the panel.
	 */
	@Override
	public void setAlpha(float pAlpha) {
		progressContainer.setAlpha(pAlpha);
		costText.setAlpha(pAlpha);
		reviveButton.setAlpha(pAlpha);

		super.setAlpha(pAlpha);
	}

	@Override
	public void setVisible(boolean pVisible) {
		reviveButton.setEnabled(pVisible);
		if (!pVisible) {
			countingDown = false;
		}
		super.setVisible(pVisible);
	}
}
