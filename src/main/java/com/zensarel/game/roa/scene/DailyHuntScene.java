/*
 * Builds the daily hunt panel once, in the constructor: a head sprite, header texts, three slot
 * backgrounds and the three quest lines of a QuestList, all attached to contentSprite. Each show
 * refreshes the daily quest, fills the texts from GameStatistics and starts a one-second timer
 * that keeps the time left current. It then hands over to the parent show. updateQuestInfo is
 * shared by show and the timer, so both redraw head, count, progress and time left the same way.
 */
package com.zensarel.game.roa.scene;

import display.ScreenScale;
import com.zensarel.game.common.activity.RGame;
import com.zensarel.game.common.quest.QuestManager;
import com.zensarel.game.roa.gui.QuestList;
import com.zensarel.game.roa.quest.DailyQuest;
import com.zensarel.game.roa.sprite.RegionSprite;
import com.zensarel.game.roa.statistics.GameStatistics;
import com.zensarel.game.roa.utils.FontCache;
import com.zensarel.game.roa.utils.TextureCache;
import com.zensarel.game.roa.utils.ViewUtil;

import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.Entity;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.text.Text;
import org.andengine.opengl.font.IFont;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public abstract class DailyHuntScene extends CoinsHeaderScene
{
	protected RegionSprite headSprite;
	private QuestList questList;

	private Text countText;
	private Text timeLeftText;
	private Text progressText;
	private Text multiplierText;
	private Text subtitleText;
	private Text rewardText;

	public DailyHuntScene()
	{
		createLayout();
	}

	private void createLayout()
	{
		// Every position below is a design-pixel value divided by ScreenScale.getScale(), so 20 at
		// a scale of 2 becomes 10.
		final VertexBufferObjectManager vbo = RGame.vbo;
		final IFont smallFont = FontCache.getFont("an24.fnt");
		final IFont normalFont = FontCache.getFont("an32.fnt");
		final IFont headerFont = FontCache.getFont("number72.fnt");

		Text text;
		headSprite = new RegionSprite(TextureCache.getRegion("head_1.png"), vbo);
		headSprite.setPosition(20 / ScreenScale.getScale(), 37 / ScreenScale.getScale());
		contentSprite.attachChild(headSprite);

		text = new Text(0, 0, normalFont, "DAILY HUNT", vbo);
		text.setPosition(135 / ScreenScale.getScale(), 42 / ScreenScale.getScale());
		ViewUtil.setEntityColor(text, 0);
		contentSprite.attachChild(text);

		text = new Text(0, 0, normalFont, "MISSION SET", vbo);
		text.setPosition(135 / ScreenScale.getScale(), 118 / ScreenScale.getScale());
		ViewUtil.setEntityColor(text, 0);
		contentSprite.attachChild(text);

		// The 30 reserves room for 30 characters; texts set later in show and updateQuestInfo have
		// to fit within it.
		countText = new Text(0, 0, normalFont, "", 30, vbo);
		countText.setPosition(300 / ScreenScale.getScale(), 42 / ScreenScale.getScale());
		contentSprite.attachChild(countText);
		ViewUtil.setEntityColor(countText, 0);

		(progressText = new Text(0, 0, smallFont, "", 30, vbo)).setPosition(135 / ScreenScale.getScale(), 76 / ScreenScale.getScale());
		contentSprite.attachChild(progressText);
		ViewUtil.setEntityColor(progressText, 0x5E320E);

		timeLeftText = new Text(0, 0, normalFont, "", 30, vbo);
		timeLeftText.setPosition(490 / ScreenScale.getScale(), 42 / ScreenScale.getScale());
		contentSprite.attachChild(timeLeftText);
		ViewUtil.setEntityColor(timeLeftText, 0);

		multiplierText = new Text(0f, 0f, headerFont, "", 30, vbo);
		// The text is still empty here, so this centers a zero-width text over the head; show
		// recenters it once the multiplier string is known.
		multiplierText.setPosition(headSprite.getX() + headSprite.getWidth() * .5f - multiplierText.getWidth() * .5f, 98 / ScreenScale.getScale());
		contentSprite.attachChild(multiplierText);
		ViewUtil.setEntityColor(multiplierText, 0);

		subtitleText = new Text(0f, 0f, normalFont, "", 30, vbo);
		subtitleText.setPosition(315f / ScreenScale.getScale(), 118f / ScreenScale.getScale());
		contentSprite.attachChild(subtitleText);
		ViewUtil.setEntityColor(subtitleText, 0);

		rewardText = new Text(0f, 0f, smallFont, "", 30, vbo);
		rewardText.setPosition(135 / ScreenScale.getScale(), 151 / ScreenScale.getScale());
		contentSprite.attachChild(rewardText);
		ViewUtil.setEntityColor(rewardText, 0x5E320E);

		RegionSprite[] slotSprites = new RegionSprite[3];
		for (int i = 0; i < 3; i++)
		{
			slotSprites[i] = loadSprite("my_place.png");
			slotSprites[i].setPosition(62 / ScreenScale.getScale(), (241 + i * 54) / ScreenScale.getScale());
			contentSprite.attachChild(slotSprites[i]);
		}

		questList = new QuestList();

		for (int i = 0; i < 3; i++)
		{
			Entity questLine = questList.getQuestLine(i);
			questLine.setPosition(70 / ScreenScale.getScale(), slotSprites[i].getY());
			contentSprite.attachChild(questLine);
		}
	}

	private void updateQuestInfo(final DailyQuest quest)
	{
		// Target ids start at 0 while image names start at 1, so target 0 loads head_1.png, the
		// image the layout starts with.
		headSprite.applyTextureRegion(TextureCache.getRegion("head_" + (quest.getTargetId() + 1) + ".png"));

		countText.setText("(" + quest.getCount() + ")");
		progressText.setText(quest.getCompletionText());
		timeLeftText.setText(quest.getTimeLeftText());
	}

	@Override
	public void show(Scene aScene)
	{
		// refreshState runs before any read so the quest, list and set values below reflect the
		// current state.
		GameStatistics.getInstance().getDailyQuest().refreshState();
		questList.updateQuests(GameStatistics.getInstance().getQuestSet());
		final QuestManager sets = GameStatistics.getInstance().getQuestSet();
		final DailyQuest quest = GameStatistics.getInstance().getDailyQuest();
		updateQuestInfo(quest);

		// Removing the old handlers first keeps repeated show calls from stacking one timer per
		// call.
		clearUpdateHandlers();
		registerUpdateHandler(new TimerHandler(1f, new ITimerCallback()
		{
			@Override
			public void onTimePassed(TimerHandler pTimerHandler)
			{
				// Resetting inside the callback makes the timer fire again every second while it
				// stays registered.
				pTimerHandler.reset();
				timeLeftText.setText(quest.getTimeLeftText());

				// When a new quest has started, the head, count and progress change too, not just
				// the time left.
				if (quest.isNewQuest())
				{
					updateQuestInfo(quest);
				}
			}
		}));

		// The integer addition runs before the string join, so set index 2 with 5 max sets gives
		// "3 (..%)"; an index of 7 is capped at 5 and shows 6.
		subtitleText.setText(Math.min(sets.getSetIndex(), sets.getMaxSets()) + 1 + " (" + questList.getCompletedPercent() + "%)");
		multiplierText.setText("x" + sets.getMultiplier());
		// Recentering uses the new text width: with a head width of 100 and a text width of 40, x
		// is the head's x plus 30.
		multiplierText.setPosition(headSprite.getX() + headSprite.getWidth() * .5f - multiplierText.getWidth() * .5f, 98 / ScreenScale.getScale());

		// A set multiplier of 0 or less shows the set's coin reward; a positive one shows the
		// next multiplier instead.
		if (sets.getQuests().getMultiplier() <= 0)
		{
			rewardText.setText("REWARD: " + sets.getQuests().getTotalCount() + "  COINS");
		}
		else
		{
			int multiplier = sets.getNextMultiplier();
			rewardText.setText("REWARD: MULTIPLIER x" + multiplier);
		}

		super.show(aScene);
	}
}
