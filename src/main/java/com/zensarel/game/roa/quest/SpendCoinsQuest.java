/*
 * Coin-spending quest. setStartSet always passes 1, so progress2 is saved and loaded and survives
 * reset; describe appends the status text.
 */
package com.zensarel.game.roa.quest;

import com.zensarel.game.common.quest.AbstractQuest;

public class SpendCoinsQuest extends RoaQuest
{

    public SpendCoinsQuest()
    {

    }

    @Override
    public String getName()
    {
        return "SPEND " + getTarget2() + " COINS";
    }

    @Override
    public String describe()
    {
        return getName() + " (" + getStatusText() + ")";
    }

    @Override
    public AbstractQuest setStartSet(int startSet)
    {
        return super.setStartSet(1);
    }

}
