/*
 * Kill quest filtered by move. addProgress takes a move type code and adds one kill when it
 * matches moveType; a negative moveType, the default -1, counts kills by any move.
 */
package com.zensarel.game.roa.quest;

public class KillByMoveQuest extends RoaQuest
{
    private int moveType;

    public KillByMoveQuest()
    {
        super();
        moveType = -1;
    }

    /**
     * Only codes 1 to 3 have names; any other code yields an empty name.
     */
    private String moveName()
    {
        switch (moveType)
        {
        case 1:
            return "SHADOW CLONE";
        case 2:
            return "OMNISLASH";
        case 3:
            return "BLADE FURY";
        }
        return "";
    }

    @Override
    public String getName()
    {
        return getTarget2() + " KILLS BY " + moveName();
    }

    @Override
    public boolean addProgress(int type)
    {
        // For example, with moveType 2, addProgress(2) adds one and addProgress(3) is ignored.
        if (type != moveType && moveType >= 0)
        {
            return false;
        }
        return super.addProgress(1);
    }

    public KillByMoveQuest setMoveType(int value)
    {
        moveType = value;
        return this;
    }
}
