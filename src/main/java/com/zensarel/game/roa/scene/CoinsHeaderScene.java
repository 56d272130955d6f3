/*
 * Shows a sliding panel that carries a total-coins badge; the count text is refreshed from
 * GameState each time the panel is shown, just before the base slide-in runs.
 */
package com.zensarel.game.roa.scene;

import game.core.GameState;
import display.ScreenScale;
import com.zensarel.game.common.activity.RGame;
import com.zensarel.game.roa.utils.FontCache;
import com.zensarel.game.roa.utils.ViewUtil;

import org.andengine.entity.Entity;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.text.Text;

public class CoinsHeaderScene extends SlidingPanelScene
{
	protected Text coinsText;

	public CoinsHeaderScene()
	{
		// coins
		Entity coinsGroup = loadSprite("bg_totalcoins.png");
		coinsGroup.setPosition(620.0f / ScreenScale.getScale(), 62.0f / ScreenScale.getScale());
		contentSprite.attachChild(coinsGroup);

		// Runs after the base constructor has built contentSprite; the Text buffer holds at most
		// 30 characters, and its starting position is replaced on the next line.
		coinsText = new Text(0, 0, FontCache.getFont("number38.fnt"), "", 30, RGame.vbo);
		coinsText.setPosition(705.0f / ScreenScale.getScale(), 78.0f / ScreenScale.getScale());
		contentSprite.attachChild(coinsText);

		ViewUtil.setEntityColor(coinsText, 0x5E320E);
	}

	@Override
	public void show(Scene parent)
	{
		coinsText.setText(String.valueOf(GameState.getInstance().getCoins()));

		super.show(parent);
	}
}
