/*
 * Shows the end-of-run summary above the circle leaderboard. show plays a sound, refreshes the
 * shop badge, saves the run statistics, writes score, kills, coins, multiplier and best score into
 * their labels and submits the score before the base show runs. createLayout must be called before
 * show, since it creates the labels, buttons and badge that show and updateBadge use. It also
 * keeps the GameScene that the buttons and back drive.
 */
package com.zensarel.game.roa.scene;

import com.zensarel.game.common.activity.RGame;
import com.zensarel.game.roa.MainActivity;
import com.zensarel.game.roa.gui.SelectableSprite;
import com.zensarel.game.roa.statistics.GameStatistics;
import com.zensarel.game.roa.utils.FontCache;
import com.zensarel.game.roa.utils.SoundUtils;
import com.zensarel.game.roa.utils.TextureCache;
import com.zensarel.game.roa.utils.ViewUtil;
import game.core.GameState;
import display.ScreenScale;

import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.UncoloredSprite;
import org.andengine.entity.text.Text;
import org.andengine.opengl.font.IFont;

public class GameOverScene extends CircleScoreScene {

	private Text scoreText;
	private Text collectedCoinsText;
	private Text multiplierText;
	private Text killsText;
	private Text bestText;
	private Text badgeText;

	/**
	 * GameScene passed to createLayout; back resets it and switches it to the main menu state.
	 */
	private GameScene controller;

	private SelectableSprite homeButton;
	private SelectableSprite retryButton;
	private SelectableSprite shopButton;
	private UncoloredSprite badge;

	public GameOverScene(MainActivity context) {
		super(context);
	}

	@Override
	public void show(Scene oldScene) {
		SoundUtils.playSound(20);

		updateBadge();

		GameStatistics stats = GameStatistics.getInstance();
		stats.save();

		// Each number becomes label text through string concatenation; the value labels have room
		// for 25 characters.
		scoreText.setText("" + stats.getScore());
		killsText.setText("" + stats.getKillCount());
		collectedCoinsText.setText("" + stats.getCollectedCoins());
		multiplierText.setText("" + stats.getQuestSet().getMultiplier());
		bestText.setText("" + stats.getBestScore());

		stats.submitScore();

		super.show(oldScene);

		updateSignInState(false);
	}

	/**
	 * Adds the summary layout to the scene built by the base constructor; the retry, shop and home
	 * buttons act on gameScene.
	 */
	public void createLayout(final GameScene gameScene) {
		controller = gameScene;

		titleSprite.applyTextureRegion(TextureCache.getRegion("h_die.png"));
		titleSprite.setX(182 / ScreenScale.getScale());

		IFont font = FontCache.getFont("an32.fnt");
		Text tmp = new Text(0, 0, font, "SCORE", RGame.vbo);
		tmp.setPosition(80 / ScreenScale.getScale(), 44 / ScreenScale.getScale());
		// Captions never change, so they are left out of per-frame updates.
		tmp.setIgnoreUpdate(true);
		ViewUtil.setEntityColor(tmp, 0x000000);
		contentSprite.attachChild(tmp);

		tmp = new Text(0, 0, font, "KILLS", RGame.vbo);
		tmp.setPosition(80 / ScreenScale.getScale(), 89 / ScreenScale.getScale());
		tmp.setIgnoreUpdate(true);
		ViewUtil.setEntityColor(tmp, 0x000000);
		contentSprite.attachChild(tmp);

		tmp = new Text(0, 0, font, "COINS", RGame.vbo);
		tmp.setIgnoreUpdate(true);
		tmp.setPosition(338 / ScreenScale.getScale(), 44 / ScreenScale.getScale());
		ViewUtil.setEntityColor(tmp, 0x000000);
		contentSprite.attachChild(tmp);

		tmp = new Text(0, 0, font, "MULTIPLIER", RGame.vbo);
		tmp.setIgnoreUpdate(true);
		tmp.setPosition(337 / ScreenScale.getScale(), 89 / ScreenScale.getScale());
		ViewUtil.setEntityColor(tmp, 0x000000);
		contentSprite.attachChild(tmp);

		tmp = new Text(0, 0, font, "YOUR BEST", RGame.vbo);
		tmp.setIgnoreUpdate(true);
		tmp.setPosition(183 / ScreenScale.getScale(), 139 / ScreenScale.getScale());
		ViewUtil.setEntityColor(tmp, 0x000000);
		contentSprite.attachChild(tmp);

		// Value labels sit to the right of their captions at the same heights: 44, 89 and 139
		// before scaling.
		scoreText = new Text((10 + 180) / ScreenScale.getScale(), 44
				/ ScreenScale.getScale(), font, "", 25, RGame.vbo);
		killsText = new Text((10 + 180) / ScreenScale.getScale(), 89
				/ ScreenScale.getScale(), font, "", 25, RGame.vbo);
		collectedCoinsText = new Text((10 + 503) / ScreenScale.getScale(), 44
				/ ScreenScale.getScale(), font, "", 25, RGame.vbo);
		multiplierText = new Text((10 + 503) / ScreenScale.getScale(),
				89 / ScreenScale.getScale(), font, "", 25, RGame.vbo);
		bestText = new Text((10 + 336) / ScreenScale.getScale(), 139
				/ ScreenScale.getScale(), font, "", 25, RGame.vbo);

		contentSprite.attachChild(scoreText);
		contentSprite.attachChild(killsText);
		contentSprite.attachChild(collectedCoinsText);
		contentSprite.attachChild(multiplierText);
		contentSprite.attachChild(bestText);

		ViewUtil.setEntityColor(scoreText, 0x5E320E);
		ViewUtil.setEntityColor(killsText, 0x5E320E);
		ViewUtil.setEntityColor(collectedCoinsText, 0x5E320E);
		ViewUtil.setEntityColor(multiplierText, 0x5E320E);
		ViewUtil.setEntityColor(bestText, 0x5E320E);

		homeButton = new SelectableSprite(670 / ScreenScale.getScale(),
				351 / ScreenScale.getScale(), TextureCache.getRegion(
						"b_home.png"),
				RGame.vbo);
		homeButton.setListener(new SelectableSprite.SelectableClickListener() {

			@Override
			public void onClick(SelectableSprite b) {
				// Goes through back, so a tap while the scene is animating is ignored as well.
				back();
			}
		});
		contentSprite.attachChild(homeButton);
		registerTouchArea(homeButton);

		retryButton = new SelectableSprite(662 / ScreenScale.getScale(),
				232 / ScreenScale.getScale(), TextureCache.getRegion(
						"b_retry.png"),
				RGame.vbo);
		retryButton.setListener(new SelectableSprite.SelectableClickListener() {

			@Override
			public void onClick(SelectableSprite b) {
				gameScene.resetGame();
				gameScene.startGame();
			}
		});
		contentSprite.attachChild(retryButton);
		registerTouchArea(retryButton);

		shopButton = new SelectableSprite(673 / ScreenScale.getScale(),
				290 / ScreenScale.getScale(), TextureCache.getRegion(
						"b_shop.png"),
				RGame.vbo);
		shopButton.setListener(new SelectableSprite.SelectableClickListener() {
			@Override
			public void onClick(SelectableSprite b) {
				// Tells the shop it was opened from the game-over state before the game scene
				// opens it.
				gameScene.getItemShopScene().setCategory(GameScene.STATE_OVER);
				gameScene.openSceneWithLevel(0, 1);
			}
		});

		contentSprite.attachChild(shopButton);
		registerTouchArea(shopButton);

		badge = new UncoloredSprite(0, 0, TextureCache.getRegion(
				"shop_notification.png"),
				RGame.vbo);
		// The badge's left edge sits on the shop button's right edge, vertically centered on the
		// button's top edge.
		badge.setPosition(shopButton.getX() + shopButton.getWidth(),
				shopButton.getY() - badge.getHeight() / 2);

		contentSprite.attachChild(badge);

		// Room for 4 characters; the starting "9" is replaced by updateBadge.
		badgeText = new Text(0, 0, FontCache.getFont("an24.fnt"),
				"9", 4, RGame.vbo);
		ViewUtil.setEntityColor(badgeText, 0x0);
		badge.attachChild(badgeText);
	}

	@Override
	public void back() {
		// Ignored while the scene is animating; otherwise the game is reset and the main menu
		// state is set.
		if (animating)
			return;
		controller.resetGame();
		controller.changeState(GameScene.STATE_MAIN_MENU);
	}

	/**
	 * Puts the number of hero upgrades the player can afford on the shop badge, or hides the badge
	 * when that number is 0 or below.
	 */
	public void updateBadge() {
		int heroUpgradePoints = GameState.getInstance().getHeroData().getAffordableUpgradeCount();

		if (heroUpgradePoints > 0) {
			badgeText.setText("" + heroUpgradePoints);
			// Centers the text in the badge, 3 above exact center: a 40 by 40 badge with a 12 by
			// 20 text gives 14, 7.
			badgeText.setPosition(badge.getWidth() / 2 - badgeText.getWidth()
					/ 2, badge.getHeight() / 2 - badgeText.getHeight() / 2 - 3);
			badge.setVisible(true);
		} else {
			badge.setVisible(false);
		}
	}
}
