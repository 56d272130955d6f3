/*
 * Counts special kills of one type. addProgress takes a kill type code, numbered like the
 * KillTextPool constants 0 to 3, and adds one only on an exact match. killType is 0 (over kill)
 * until setKillType is called.
 */
package com.zensarel.game.roa.quest;

public class MakeKillTypeQuest extends RoaQuest
{
    private int killType;

    public MakeKillTypeQuest()
    {
        super();
    }

    private String killName()
    {
        switch (killType)
        {
        case 0:
            return "OVER KILL";
        case 1:
            return "DOUBLE KILL";
        case 2:
            return "TRIPLE KILL";
        // Covers code 3 and any other value.
        default:
            return "ULTRA KILL";
        }
    }

    @Override
    public String getName()
    {
        return "MAKE " + killName() + " " + getTarget2() + " TIMES";
    }

    @Override
    public boolean addProgress(int type)
    {
        if (type == killType)
        {
            return super.addProgress(1);
        }
        return false;
    }

    public MakeKillTypeQuest setKillType(int value)
    {
        killType = value;
        return this;
    }
}
