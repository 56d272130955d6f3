/*
 * Decides whether to show a review or like prompt and acts on the answer. canShowOn checks the
 * host scene, the dismissed flag, two saved booleans and the play count, picks a prompt type and
 * matching title and icon, then shows itself on a random roll. The yes handler reads that prompt
 * type, so it relies on canShowOn having picked one. Saving a flag on yes moves the player from
 * the review prompt to the like prompt, and once both are saved none is offered.
 */
package com.zensarel.game.roa.scene;

import display.ScreenScale;
import com.badlogic.gdx.math.MathUtils;
import com.zensarel.game.common.activity.RGame;
import com.zensarel.game.roa.gui.SelectableSprite;
import com.zensarel.game.roa.sprite.RegionSprite;
import com.zensarel.game.roa.statistics.GameStatistics;
import com.zensarel.game.roa.utils.Logger;
import com.zensarel.game.roa.utils.SaveData;
import com.zensarel.game.roa.utils.TextureCache;

import org.andengine.entity.scene.Scene;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/**
 * Popup scene asking the player to review the game on the market or to like
 * its Facebook page.</br></br>
 * 
 * CONDITIONS TO SHOW THIS SCENE:</br>
 * Review prompt: not reviewed yet and played ten or more times.</br>
 * Like prompt: already reviewed, not liked yet and played twenty or more
 * times.</br>
 * Not shown again in this session once "later" was chosen.</br>
 * Even when the conditions hold, it is only shown by chance.</br>
 */
public class ReviewAndLikeScene extends SlidingPanelScene
{
	/**
	 * @see {@link ReviewAndLikeScene#promptType}
	 */
	private static final int MODE_REVIEW = 0;
	/**
	 * @see {@link ReviewAndLikeScene#promptType}
	 */
	private static final int MODE_LIKE = 1;

	/**
	 * Keys into SaveData; a true value stops the matching prompt from being offered again.
	 */
	private static final String KEY_HAS_REVIEWED = "has_reviewed";
	private static final String KEY_HAS_LIKED = "has_liked";

	private SelectableSprite yesButton;
	private SelectableSprite laterButton;
	private RegionSprite iconSprite;
	/**
	 * Set by later and not cleared by this code, so after later canShowOn keeps returning false
	 * for this instance.
	 */
	private boolean dismissed;

	/**
	 * <ul>
	 * <li>{@link ReviewAndLikeScene#MODE_REVIEW}
	 * <li>{@link ReviewAndLikeScene#MODE_LIKE}
	 * <li>-1: disable
	 */
	private int promptType;

	public ReviewAndLikeScene()
	{
		initButtons();
	}

	private void initButtons()
	{
		// Starting at -1 means yes only closes the panel until canShowOn picks a prompt.
		promptType = -1;
		dismissed = false;
		VertexBufferObjectManager vbo = RGame.vbo;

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

		iconSprite = new RegionSprite(TextureCache.getRegion("b_later.png"), vbo);
		contentSprite.attachChild(iconSprite);

		recTopSprite.applyTextureRegion(TextureCache.getRegion("rec_top.png"));
		recLeftSprite.applyTextureRegion(TextureCache.getRegion("rec_left.png"));
		recRightSprite.applyTextureRegion(TextureCache.getRegion("rec_right.png"));
		recBottomSprite.applyTextureRegion(TextureCache.getRegion("rec_bottom.png"));

		recTopSprite.setPosition(36 / ScreenScale.getScale(), 80 / ScreenScale.getScale());

		layoutRecBorders();
	}

	private void onLaterClicked()
	{
		dismissed = true;
		back();
	}

	private void onYesClicked()
	{
		if (promptType == MODE_REVIEW)
		{
			// The flag is saved before going to the market page so the review prompt is not
			// offered again.
			SaveData.getInstance().putBoolean(KEY_HAS_REVIEWED, true, true);
			RGame.getGameContext().gotoLink(RGame.getGameContext().getMarketLink());
		}
		else if (promptType == MODE_LIKE)
		{
			SaveData.getInstance().putBoolean(KEY_HAS_LIKED, true, true);
			RGame.getGameContext().likeFacebookPage("YOUR_FACEBOOK_PAGE_ID", "http://www.facebook.com/examplestudio");
		}
		// Both prompts, and a prompt type of -1, end by closing the panel.
		back();
	}

	public boolean canShowOn(Scene aScene)
	{
		// A scene that already has a child scene is never covered by this prompt.
		if (aScene.hasChildScene())
		{
			return false;
		}

		if (dismissed)
		{
			return false;
		}

		int totalPlayedTimes = GameStatistics.getInstance().getTotalPlayedTimes();
		boolean hasReviewed = SaveData.getInstance().getBoolean(KEY_HAS_REVIEWED, false);
		boolean hasLiked = SaveData.getInstance().getBoolean(KEY_HAS_LIKED, false);
		boolean scheduleToShow = false;

		// Reset on each call so a type picked by an earlier call whose roll failed does not
		// linger.
		promptType = -1;

		Logger.logInfo("ReviewAndLikeScene::showMe", hasReviewed, hasLiked);

		// Example: not reviewed with 9 plays returns false; reviewed, not liked with 20 plays
		// picks the like prompt; reviewed and liked falls through to the false below.
		if (!hasReviewed)
		{
			if (totalPlayedTimes < 10)
			{
				return false;
			}
			else
			{
				promptType = MODE_REVIEW;
				scheduleToShow = true;
				{
					// Title and icon are set here, before the random roll, so they change even
					// when the roll then fails.
					titleSprite.applyTextureRegion(TextureCache.getRegion("h_review.png"));
					titleSprite.setX(156 / ScreenScale.getScale());

					iconSprite.applyTextureRegion(TextureCache.getRegion("t_review.png"));
					iconSprite.setPosition(118 / ScreenScale.getScale(), 177 / ScreenScale.getScale());
				}
			}
		}
		else if (!hasLiked)
		{
			if (totalPlayedTimes < 20)
			{
				return false;
			}
			else
			{
				promptType = MODE_LIKE;
				scheduleToShow = true;
				{
					titleSprite.applyTextureRegion(TextureCache.getRegion("h_likeus.png"));
					titleSprite.setX(201 / ScreenScale.getScale());

					iconSprite.applyTextureRegion(TextureCache.getRegion("t_likeus.png"));
					iconSprite.setPosition(94 / ScreenScale.getScale(), 158 / ScreenScale.getScale());
				}
			}
		}

		if (!scheduleToShow)
		{
			return false;
		}

		/*
		 * Probability of showing 4 in 11 (~36%) when the conditions hold
		 */
		int randomRange = 10;
		int threshold = 4;
		boolean toShow = MathUtils.random(0, randomRange) < threshold;

		// Once scheduleToShow is true, promptType is 0 or 1, so here only a failed roll returns
		// false.
		if (!toShow || promptType < 0)
		{
			return false;
		}

		super.show(aScene);

		return true;
	}
}
