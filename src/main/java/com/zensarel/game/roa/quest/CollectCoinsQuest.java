/*
 * Coin collection quest that only supplies a name; counting comes from RoaQuest.addProgress.
 */
package com.zensarel.game.roa.quest;

public class CollectCoinsQuest extends RoaQuest
{

    public CollectCoinsQuest()
    {

    }

    @Override
    public String getName()
    {
        return "COLLECT " + getTarget2() + " COINS";
    }
}
