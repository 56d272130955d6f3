/*
 * Runs quests in numbered sets stored in preferences. The set index and a cumulative multiplier
 * persist across launches, and each quest is saved under a key built from its reward. On
 * construction it loads the saved set, lets the subclass add that set's quests through
 * onSetStarted and addQuest, then restores each quest's progress. Advancing wipes saved progress
 * and stores the new index and multiplier; once the index reaches maxSets the manager is complete
 * and builds no new set.
 */
package com.zensarel.game.common.quest;

import android.content.Context;

import com.badlogic.gdx.utils.Array;
import com.zensarel.game.roa.utils.Logger;
import com.zensarel.game.roa.utils.PreferenceStore;

public abstract class QuestManager
{

	private static final String PREFS_NAME = "QUEST_SAVED";
	private static final String KEY_CURRENT_SET = "CURRENT_SET";
	private static final String KEY_MULTIPLIER = "MULTIPLIER";
	private static final String KEY_QUEST_PREFIX = "QUEST_";

	protected int setIndex;
	private int multiplier;
	private boolean complete;
	private PreferenceStore prefs;
	private QuestList quests;
	private int maxSets;

	public QuestManager(Context context, int maxSets)
	{
		QuestDataPool.init();

		prefs = new PreferenceStore(context, PREFS_NAME);
		this.maxSets = maxSets;

		quests = new QuestList();
		load();
	}

	private void load()
	{
		setIndex = prefs.getInt(KEY_CURRENT_SET, 0);
		multiplier = prefs.getInt(KEY_MULTIPLIER, 1);
		// For example, with maxSets 3 a saved index of 3 marks everything complete, so no set is
		// built or loaded.
		complete = setIndex >= maxSets;
		if (isComplete())
		{
			return;
		}

		setUpSet(setIndex);

		quests.loadProgress(prefs, KEY_QUEST_PREFIX);
	}

	protected abstract void onSetStarted(int setIndex);

	private void saveQuest(AbstractQuest quest)
	{
		prefs.putString(quest.keyFor(KEY_QUEST_PREFIX), quest.serialize(), false);
	}

	protected void addQuest(int finalReward, AbstractQuest quest)
	{
		quests.addQuest(finalReward, quest);
	}

	public void clearSaved()
	{
		prefs.clear();
	}

	public int getSetIndex()
	{
		return setIndex;
	}

	public QuestList getQuests()
	{
		return quests;
	}

	public int getMaxSets()
	{
		return maxSets;
	}

	public int getMultiplier()
	{
		return multiplier;
	}

	public int getNextMultiplier()
	{
		return multiplier + 1;
	}

	protected void setUpSet(int setIndex)
	{
		// An out-of-range index, or any exception the subclass throws while adding quests, leaves
		// quests null.
		if (setIndex < 0 || setIndex >= maxSets)
		{
			quests = null;
		}
		else
		{
			try
			{
				if (quests == null)
				{
					quests = new QuestList();
				}
				else
				{
					quests.clear();
				}

				// Receives the current setIndex field; both callers pass that same value.
				onSetStarted(this.setIndex);
			}
			catch (Exception e)
			{
				quests = null;
			}
		}
	}

	public boolean isComplete()
	{
		return complete;
	}

	public boolean allQuestsFinished()
	{
		return quests.allFinished();
	}

	public void logState()
	{
		Logger.logDebug("QuestManager:....begin");
		Logger.logDebug("QuestManager: SetIndex", setIndex);
		Logger.logDebug("QuestManager: Multiplier", multiplier);
		Array<AbstractQuest> localQuests = quests.getQuests();
		AbstractQuest quest;
		for (int i = 0; i < localQuests.size; i++)
		{
			quest = localQuests.get(i);
			Logger.logDebug("QuestManager: quest", i, quest.getClass().getSimpleName(),
				quest.describe());
		}

		Logger.logDebug("QuestManager:....end");
	}

	public void saveAll()
	{
		if (isComplete())
		{
			return;
		}

		Array<AbstractQuest> quests = this.quests.getQuests();
		AbstractQuest temp;
		for (int i = 0; i < quests.size; i++)
		{
			temp = quests.get(i);
			saveQuest(temp);
		}

		prefs.commit();
	}

	public boolean completeQuest(AbstractQuest quest)
	{
		if (quest.isFinished())
		{
			return false;
		}

		quest.complete();
		saveQuest(quest);

		return true;
	}

	public void advanceSet()
	{
		if (isComplete())
		{
			quests = null;
			return;
		}

		setIndex++;
		// Adds the list's multiplier, which is 1 unless changed, so a stored 1 becomes 2 after the
		// first advance.
		multiplier += quests.getMultiplier();

		// Clearing first drops every saved quest string from the finished set before the new index
		// and multiplier are written.
		prefs.clear();
		quests.clear();
		prefs.putInt(KEY_MULTIPLIER, multiplier, false);
		prefs.putInt(KEY_CURRENT_SET, setIndex, false);
		prefs.commit();
		
		if (setIndex >= maxSets)
		{
			complete = true;
		}
		if (!isComplete())
		{
			setUpSet(setIndex);
		}
	}
}
