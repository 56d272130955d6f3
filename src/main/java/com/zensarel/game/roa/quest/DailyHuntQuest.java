/*
 * Counts completed daily hunts and uses the singular name when the target is 1. setStartSet always
 * passes 1, so RoaQuest saves and loads progress2 and reset leaves it alone.
 */
package com.zensarel.game.roa.quest;

import com.zensarel.game.common.quest.AbstractQuest;

public class DailyHuntQuest extends RoaQuest
{
    @Override
    public String getName()
    {
        if (getTarget2() == 1)
        {
            return "COMPLETE " + getTarget2() + " DAILY HUNT";
        }
        else
        {
            return "COMPLETE " + getTarget2() + " DAILY HUNTS";
        }
    }

    @Override
    public AbstractQuest setStartSet(int startSet)
    {
        return super.setStartSet(1);
    }
}
