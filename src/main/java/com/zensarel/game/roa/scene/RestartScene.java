/*
 * Shows a sliding panel asking whether to restart, with yes and later buttons, an icon, and its
 * own title and border textures set once in the constructor. Yes flips the options-graph setting
 * in VisitTracker and restarts the activity; later just goes back.
 */
package com.zensarel.game.roa.scene;

import game.settings.VisitTracker;
import display.ScreenScale;
import com.zensarel.game.common.activity.RGame;
import com.zensarel.game.roa.gui.SelectableSprite;
import com.zensarel.game.roa.sprite.RegionSprite;
import com.zensarel.game.roa.utils.TextureCache;

import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class RestartScene extends SlidingPanelScene
{
	private SelectableSprite yesButton;
	private SelectableSprite laterButton;
	private RegionSprite restartIcon;

	public RestartScene()
	{
		initButtons();
	}

	private void initButtons()
	{
		VertexBufferObjectManager vbo = RGame.vbo;

		// Positions are design pixels divided by ScreenScale.getScale(), the convention the other
		// panels use.
		yesButton = new SelectableSprite(704 / ScreenScale.getScale(), 182 / ScreenScale.getScale(), TextureCache.getRegion("b_yes.png"), vbo);
		yesButton.attachTo(contentSprite, this);
		yesButton.setListener(new SelectableSprite.SelectableClickListener()
		{
			@Override
			public void onClick(SelectableSprite button)
			{
				onYesClicked();
			}
		});

		laterButton = new SelectableSprite(679 / ScreenScale.getScale(), 250 / ScreenScale.getScale(), TextureCache.getRegion("b_later.png"), vbo);
		laterButton.attachTo(contentSprite, this);
		laterButton.setListener(new SelectableSprite.SelectableClickListener()
		{
			@Override
			public void onClick(SelectableSprite button)
			{
				onLaterClicked();
			}
		});

		restartIcon = new RegionSprite(TextureCache.getRegion("t_restart.png"), vbo);
		restartIcon.setPosition(60 / ScreenScale.getScale(), 158 / ScreenScale.getScale());
		contentSprite.attachChild(restartIcon);

		{
			titleSprite.applyTextureRegion(TextureCache.getRegion("h_restart.png"));
			titleSprite.setX(185 / ScreenScale.getScale());
		}

		// The four border textures and the top border's position are all set before
		// layoutRecBorders runs.
		recTopSprite.applyTextureRegion(TextureCache.getRegion("rec_top.png"));
		recLeftSprite.applyTextureRegion(TextureCache.getRegion("rec_left.png"));
		recRightSprite.applyTextureRegion(TextureCache.getRegion("rec_right.png"));
		recBottomSprite.applyTextureRegion(TextureCache.getRegion("rec_bottom.png"));

		recTopSprite.setPosition(36 / ScreenScale.getScale(), 80 / ScreenScale.getScale());

		layoutRecBorders();
	}

	private void onLaterClicked()
	{
		back();
	}

	private void onYesClicked()
	{
		// The flag is flipped, not set: each yes turns the setting to the opposite of its current
		// value, and the restart follows the change.
		VisitTracker.setOptionsGraph(!VisitTracker.isOptionsGraphEnabled());
		RGame.getGameContext().restartActivity();
	}
}
