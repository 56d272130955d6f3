/*
 * Shows lifetime statistics, buttons for achievements, the leaderboard and going back, and the
 * circle leaderboard inherited from CircleScoreScene. createStatsLayout adds the captions, value
 * labels and buttons, and it must run before show, which writes the statistics into those labels.
 * show then refreshes the sign-in state and hands over to the base show.
 */
package com.zensarel.game.roa.scene;

import com.zensarel.game.common.activity.RGame;
import com.zensarel.game.roa.MainActivity;
import com.zensarel.game.roa.gui.SelectableSprite;
import com.zensarel.game.roa.statistics.GameStatistics;
import com.zensarel.game.roa.utils.FontCache;
import com.zensarel.game.roa.utils.TextureCache;
import com.zensarel.game.roa.utils.ViewUtil;
import display.ScreenScale;

import org.andengine.entity.Entity;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.text.Text;
import org.andengine.opengl.font.IFont;

public class RecordsScene extends CircleScoreScene {

	/**
	 * Value labels filled from GameStatistics on each show.
	 */
	private Text killsText;
	private Text bestScoreText;
	private Text gamesText;
	private Text mostCoinsText;
	private Text totalCoinsText;

	public RecordsScene(MainActivity activity) {
		super(activity);
	}

	@Override
	public void show(Scene oldScene) {
		GameStatistics stats = GameStatistics.getInstance();
		bestScoreText.setText("" + stats.getBestScore());
		gamesText.setText("" + stats.getTotalPlayedTimes());
		killsText.setText("" + stats.getTotalEnemiesKilled());
		mostCoinsText.setText("" + stats.getBestCollectedCoins());
		totalCoinsText.setText("" + stats.getTotalCollectedCoins());

		updateSignInState(false);

		super.show(oldScene);
	}

	/**
	 * Adds the records layout to the scene built by the base constructor; the title sprite and
	 * content sprite come from the base scene.
	 */
	public void createStatsLayout() {
		titleSprite.applyTextureRegion(TextureCache.getRegion("h_records.png"));
		titleSprite.setX(175 / ScreenScale.getScale());

		IFont font = FontCache.getFont("an32.fnt");
		Entity tmp = new Text(0, 0, font, "KILLS", RGame.vbo);
		tmp.setPosition(45 / ScreenScale.getScale(), 44 / ScreenScale.getScale());
		ViewUtil.setEntityColor(tmp, 0x000000);
		contentSprite.attachChild(tmp);

		tmp = new Text(0, 0, font, "GAMES", RGame.vbo);
		tmp.setPosition(45 / ScreenScale.getScale(), 89 / ScreenScale.getScale());
		ViewUtil.setEntityColor(tmp, 0x000000);
		contentSprite.attachChild(tmp);

		tmp = new Text(0, 0, font, "MOST COINS", RGame.vbo);
		tmp.setPosition(295 / ScreenScale.getScale(), 44 / ScreenScale.getScale());
		ViewUtil.setEntityColor(tmp, 0x000000);
		contentSprite.attachChild(tmp);

		tmp = new Text(0, 0, font, "TOTAL COINS", RGame.vbo);
		tmp.setPosition(295 / ScreenScale.getScale(), 89 / ScreenScale.getScale());
		ViewUtil.setEntityColor(tmp, 0x000000);
		contentSprite.attachChild(tmp);

		tmp = new Text(0, 0, font, "BEST SCORE", RGame.vbo);
		tmp.setPosition(180 / ScreenScale.getScale(), 139 / ScreenScale.getScale());
		ViewUtil.setEntityColor(tmp, 0x000000);
		contentSprite.attachChild(tmp);

		// Value labels start as "00" with room for 20 characters until show writes the real
		// numbers.
		killsText = new Text((170) / ScreenScale.getScale(), 44 / ScreenScale.getScale(),
				font, "00", 20, RGame.vbo);
		contentSprite.attachChild(killsText);

		bestScoreText = new Text(360 / ScreenScale.getScale(), 139 / ScreenScale.getScale(),
				font, "00", 20,
				RGame.vbo);
		contentSprite.attachChild(bestScoreText);

		gamesText = new Text((170) / ScreenScale.getScale(), (89) / ScreenScale.getScale(),
				font, "00", 20,
				RGame.vbo);
		contentSprite.attachChild(gamesText);

		mostCoinsText = new Text(490 / ScreenScale.getScale(), 44 / ScreenScale.getScale(),
				font, "00", 20,
				RGame.vbo);
		contentSprite.attachChild(mostCoinsText);

		totalCoinsText = new Text(490 / ScreenScale.getScale(), 89 / ScreenScale.getScale(),
				font, "00", 20,
				RGame.vbo);
		contentSprite.attachChild(totalCoinsText);

		ViewUtil.setEntityColor(bestScoreText, 0x5E320E);
		ViewUtil.setEntityColor(gamesText, 0x5E320E);
		ViewUtil.setEntityColor(killsText, 0x5E320E);
		ViewUtil.setEntityColor(mostCoinsText, 0x5E320E);
		ViewUtil.setEntityColor(totalCoinsText, 0x5E320E);

		SelectableSprite bAchievements = new SelectableSprite(617 / ScreenScale.getScale(),
				248 / ScreenScale.getScale(), TextureCache.getRegion(
						"b_achievement.png"),
				RGame.vbo);
		bAchievements.setListener(new SelectableSprite.SelectableClickListener() {

			@Override
			public void onClick(SelectableSprite b) {
				// Opening achievements is posted to the UI thread through the game context.
				RGame.getGameContext().runOnUiThread(new Runnable()
				{
					
					@Override
					public void run() 
					{
						activity.showAchievements();
					}
				});
				
			}
		});
		bAchievements.attachTo(contentSprite, this);
		
		SelectableSprite bLeaderboard = new SelectableSprite(616 / ScreenScale.getScale(),
				301 / ScreenScale.getScale(), TextureCache.getRegion(
						"b_leaderboard.png"),
				RGame.vbo);
		bLeaderboard.setListener(new SelectableSprite.SelectableClickListener() {
			
			@Override
			public void onClick(SelectableSprite b) {
				// Opening the leaderboard is posted to the UI thread in the same way.
				RGame.getGameContext().runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						activity.showLeaderboard("YOUR_LEADERBOARD_ID");
					}
				});
				
			}
		});
		bLeaderboard.attachTo(contentSprite, this);

		SelectableSprite bBack = new SelectableSprite(683 / ScreenScale.getScale(),
				349 / ScreenScale.getScale(), TextureCache.getRegion(
						"b_back.png"),
				RGame.vbo);
		bBack.setListener(new SelectableSprite.SelectableClickListener() {

			@Override
			public void onClick(SelectableSprite b) {
				// back is inherited; CircleScoreScene.back also clears the sign-in and leaderboard
				// listeners.
				back();
			}
		});
		bBack.attachTo(contentSprite, this);
	}
}
