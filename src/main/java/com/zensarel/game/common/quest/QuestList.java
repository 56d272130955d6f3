/*
 * Holds the current set's quests in insertion order, with a parallel reward list, a multiplier and
 * a total count. All of these fields are static, so every instance shares them. Constructing a new
 * list clears the quests and resets the multiplier to 1 and the count to 0.
 */
package com.zensarel.game.common.quest;

import com.badlogic.gdx.utils.Array;
import com.zensarel.game.roa.utils.PreferenceStore;

public class QuestList
{
	private static Array<AbstractQuest> quests;
	private static Array<Integer> rewards;
	private static int multiplier;
	private static int totalCount;

	public QuestList()
	{
		if (quests != null)
		{
			quests.clear();
			rewards.clear();
		}
		else
		{
			quests = new Array<AbstractQuest>();
			rewards = new Array<Integer>();
		}

		multiplier = 1;
		totalCount = 0;
	}

	protected void addQuest(int finalReward, AbstractQuest quest)
	{
		quest.setReward(finalReward);
		quests.add(quest);
		// rewards keeps each quest's reward in insertion order.
		rewards.add(finalReward);
	}

	public void clear()
	{
		quests.clear();
		rewards.clear();
	}

	public Array<AbstractQuest> getQuests()
	{
		return quests;
	}

	public int getMultiplier()
	{
		return multiplier;
	}

	public int getTotalCount()
	{
		return totalCount;
	}

	public int size()
	{
		return quests.size;
	}

	public boolean allFinished()
	{
		for (int i = 0; i < quests.size; i++)
		{
			if (!quests.get(i).isFinished())
			{
				return false;
			}
		}
		return true;
	}

	/**
	 * Quests with no saved string under their key keep their current state. Each string that is
	 * found is parsed through a pooled buffer, which is returned afterwards.
	 */
	public void loadProgress(PreferenceStore prefs, String keyPrefix)
	{
		AbstractQuest temp;
		for (int i = 0; i < quests.size; i++)
		{
			temp = quests.get(i);
			String load = prefs.getString(temp.keyFor(keyPrefix), null);
			if (load != null)
			{
				QuestDataBuffer buffer = QuestDataPool.obtain();
				buffer.beginRead(load);
				temp.load(buffer);
				QuestDataPool.release(buffer);
			}
		}
	}

	/**
	 * Finished quests are left untouched, and null entries are skipped.
	 */
	public void resetUnfinished()
	{
		for (int i = 0, len = quests.size; i < len; i++)
		{
			AbstractQuest quest = quests.get(i);
			if (quest != null)
			{
				if (!quest.isFinished())
				{
					quest.reset();
				}
			}
		}
	}

	public void setMultiplier(int i)
	{
		multiplier = i;
	}

	public void setTotalCount(int totalCount)
	{
		QuestList.totalCount = totalCount;
	}
}
