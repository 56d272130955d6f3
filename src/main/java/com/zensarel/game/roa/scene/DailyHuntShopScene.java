/*
 * Adds shop and back buttons and a notification badge to the daily hunt panel, and keeps the badge
 * in step with the hero's notification count. buildShopButtons creates the badge sprite and text,
 * so it must run before updateBadge, which reads both.
 */
package com.zensarel.game.roa.scene;

import game.core.GameState;
import display.ScreenScale;
import com.zensarel.game.common.activity.RGame;
import com.zensarel.game.roa.gui.SelectableSprite;
import com.zensarel.game.roa.utils.FontCache;
import com.zensarel.game.roa.utils.TextureCache;
import com.zensarel.game.roa.utils.ViewUtil;

import org.andengine.entity.sprite.UncoloredSprite;
import org.andengine.entity.text.Text;

public class DailyHuntShopScene extends DailyHuntScene
{
	private UncoloredSprite badgeSprite;
	private Text badgeText;

	public DailyHuntShopScene()
	{
	}

	public void buildShopButtons(final GameScene gameScene)
	{
		titleSprite.applyTextureRegion(TextureCache.getRegion("h_mission.png"));
		titleSprite.setX(173 / ScreenScale.getScale());

		// ---------------------------------
		SelectableSprite shopButton = new SelectableSprite(672 / ScreenScale.getScale(), 250 / ScreenScale.getScale(), TextureCache.getRegion("b_shop.png"), RGame.vbo);
		// The shop button switches the item shop to the main-menu category, then opens that state
		// with level 1.
		shopButton.setListener(new SelectableSprite.SelectableClickListener()
		{

			@Override
			public void onClick(SelectableSprite button)
			{
				gameScene.getItemShopScene().setCategory(GameScene.STATE_MAIN_MENU);
				gameScene.openSceneWithLevel(GameScene.STATE_MAIN_MENU, 1);
			}
		});
		shopButton.attachTo(contentSprite, this);

		badgeSprite = new UncoloredSprite(0, 0, TextureCache.getRegion("shop_notification.png"), RGame.vbo);
		// The badge sits at the button's right edge and straddles its top edge by half the badge's
		// height.
		badgeSprite.setPosition(shopButton.getX() + shopButton.getWidth(), shopButton.getY() - badgeSprite.getHeight() / 2f);
		contentSprite.attachChild(badgeSprite);

		// Room for three characters; the initial "9" is replaced by updateBadge.
		badgeText = new Text(0, 0, FontCache.getFont("an24.fnt"), "9", 3, RGame.vbo);
		ViewUtil.setEntityColor(badgeText, 0);
		badgeSprite.attachChild(badgeText);

		// --------------------------------

		SelectableSprite backButton = new SelectableSprite(672 / ScreenScale.getScale(), 311 / ScreenScale.getScale(), TextureCache.getRegion("b_back.png"),
				RGame.vbo);
		backButton.setListener(new SelectableSprite.SelectableClickListener()
		{

			@Override
			public void onClick(SelectableSprite button)
			{
				back();
			}
		});
		backButton.attachTo(contentSprite, this);

	}

	public void updateBadge()
	{
		int count = GameState.getInstance().getHeroData().getNotificationCount();
		// A count of zero or less hides the badge; a positive count, say 12, is written and
		// centered in the badge, lifted 3 design pixels above center.
		if (count > 0)
		{

			badgeText.setText("" + count);
			badgeText.setPosition(badgeSprite.getWidth() / 2 - badgeText.getWidth() / 2f, badgeSprite.getHeight() / 2 - badgeText.getHeight() / 2f
					- 3 / ScreenScale.getScale());
			badgeSprite.setVisible(true);
		}
		else
		{
			badgeSprite.setVisible(false);
		}
	}

}
