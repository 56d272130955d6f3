/*
 * Score quest. setStartSet always passes 0, so RoaQuest does not save progress2 and reset clears
 * progress, skipped and finished.
 */
package com.zensarel.game.roa.quest;

import com.zensarel.game.common.quest.AbstractQuest;

public class ScoreQuest extends RoaQuest
{

    public ScoreQuest()
    {
        
    }

    @Override
    public String getName()
    {
        return "SCORE " + getTarget2() + " POINTS";
    }

    @Override
    public AbstractQuest setStartSet(int startSet)
    {
        return super.setStartSet(0);
    }

}
