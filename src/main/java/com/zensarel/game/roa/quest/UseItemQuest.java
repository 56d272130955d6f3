/*
 * Counts item uses. addProgress takes an item type code and adds one when it matches itemType; a
 * negative itemType, the default -1, counts any item. setStartSet always passes 1, so progress is
 * saved and survives reset.
 */
package com.zensarel.game.roa.quest;

import com.zensarel.game.common.quest.AbstractQuest;

public class UseItemQuest extends RoaQuest
{

    private int itemType;

    public UseItemQuest()
    {
        super();
        itemType = -1;
    }

    /**
     * Codes 0 to 4 have names; any other code yields an empty name.
     */
    private String itemName()
    {
        switch (itemType)
        {
        case 0:
            return "HEAD START";
        case 1:
            return "MEGA HEAD START";
        case 2:
            return "SCORE BOOSTER";
        case 3:
            return "NINJA SPIRIT";
        case 4:
            return "BORROWED TIME";
        }
        return "";
    }

    @Override
    public String getName()
    {
        return "USE " + itemName() + " " + getTarget2() + " TIMES";
    }

    @Override
    public AbstractQuest setStartSet(int startSet)
    {
        return super.setStartSet(1);
    }

    @Override
    public boolean addProgress(int type)
    {
        // For example, with itemType 3, addProgress(3) adds one and addProgress(0) is ignored.
        if (type != itemType && itemType >= 0)
        {
            return false;
        }
        return super.addProgress(1);
    }

    public UseItemQuest setItemType(int value)
    {
        itemType = value;
        return this;
    }
}
