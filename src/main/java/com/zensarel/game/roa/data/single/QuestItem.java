/*
 * Wraps a quest as a QUEST_REWARD collectible. It takes its name from the quest and caps its count
 * at 1. getCost reports the quest's progress instead of a price. add is disabled, and the separate
 * progress field is set and read on its own, apart from the quest.
 */
package com.zensarel.game.roa.data.single;

import com.zensarel.game.common.quest.AbstractQuest;
import com.zensarel.game.common.quest.Quest;

public class QuestItem extends CollectibleItem
{
    private int progress;
    private AbstractQuest quest;

    public QuestItem(Quest pQuest)
    {
        // The max of 0 is replaced by 1 in bindQuest.
        super(0, CollectibleItem.QUEST_REWARD);

        // The cast requires the Quest to be an AbstractQuest; any other Quest type throws
        // ClassCastException.
        bindQuest((AbstractQuest) pQuest);
    }

    private void bindQuest(AbstractQuest pQuest)
    {
        quest = pQuest;
        name = pQuest.getName();
        description = "mDescription";
        max = 1;
    }

    @Override
    public int add(int pPoint)
    {
        // Ignores the points and leaves the count unchanged; the inherited addCount can still
        // change it.
        return 0;
    }

    @Override
    public int getCost()
    {
        return quest.getProgress();
    }

    public int getProgress()
    {
        return progress;
    }

    public AbstractQuest getQuest()
    {
        return quest;
    }

    public void setProgress(int pProgress)
    {
        progress = pProgress;
    }
}
