/*
 * Hit quest whose progress is the largest single value reported, not a running sum. setStartSet
 * always passes 0, so progress is not saved and reset clears it.
 */
package com.zensarel.game.roa.quest;

import com.zensarel.game.common.quest.AbstractQuest;

public class GetHitsQuest extends RoaQuest
{

    public GetHitsQuest()
    {

    }

    @Override
    public String getName()
    {
        return "GET " + getTarget2() + " HITS";
    }

    @Override
    public AbstractQuest setStartSet(int startSet)
    {
        return super.setStartSet(0);
    }

    @Override
    public boolean addProgress(int delta)
    {
        if (isDone())
        {
            return false;
        }

        if (delta > 0)
        {
            // For example, with target 10, deltas of 4, 7 and 3 leave progress at 7, and a delta
            // of 10 completes the quest; deltas of 0 or less are ignored.
            if (delta >= getTarget2())
            {
                progress2 = delta;
                complete();
                return true;
            }
            if (progress2 < delta)
            {
                progress2 = delta;
            }

        }
        return false;
    }
}
