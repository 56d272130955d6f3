/*
 * Friend-defeat quest. setStartSet always passes 0, so RoaQuest does not save progress2 and reset
 * clears progress, skipped and finished.
 */
package com.zensarel.game.roa.quest;

import com.zensarel.game.common.quest.AbstractQuest;

public class DefeatFriendsQuest extends RoaQuest
{

    public DefeatFriendsQuest()
    {

    }

    @Override
    public String getName()
    {
        return "DEFEAT " + getTarget2() + " FRIENDS";
    }

    @Override
    public AbstractQuest setStartSet(int startSet)
    {
        return super.setStartSet(0);
    }

}
