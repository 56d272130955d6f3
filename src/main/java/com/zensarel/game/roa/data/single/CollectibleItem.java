/*
 * Base for countable shop items. The count is clamped to max from above and saved in SaveData
 * under "ninjai_uq_" plus the type code; load reads that count back. Subclasses set the name and
 * description text and supply the cost.
 */
package com.zensarel.game.roa.data.single;

import com.zensarel.game.roa.utils.SaveData;

public abstract class CollectibleItem
{
    public static final int HEAD_START = 0x0;
    public static final int MEGA_HEAD_START = 0x1;
    public static final int SCORE_BOOSTER = 0x2;
    public static final int NINJA_SPIRIT = 0x3;
    public static final int BORROWED_TIME = 0x4;

    /**
     * QuestItem also uses this type, so both share the same save key.
     */
    public static final int QUEST_REWARD = 0x5;

    protected int count;
    protected int itemType;

    protected int max;
    protected String name, description;

    public CollectibleItem(int pMax, int pType)
    {
        max = pMax;
        count = 0;
        itemType = pType;
    }

    public int add(int pPoint)
    {
        return addCount(pPoint, false);
    }

    /**
     * Adds the points, then clamps from above: with max 3 and count 2, adding 5 gives 3. Negative
     * points are not floored, so count 0 plus -2 gives -2. When isSave is true, the value is
     * written in either branch.
     */
    public int addCount(int pPoint, boolean isSave)
    {
        count += pPoint;
        if (count < max)
        {
            if (isSave)
            {
                SaveData.getInstance().putInt("ninjai_uq_" + itemType, count,
                        true);
            }
            return count;
        }
        count = max;
        if (isSave)
        {
            SaveData.getInstance().putInt("ninjai_uq_" + itemType, count, true);
        }
        return count;
    }

    public String getDescription()
    {
        return description;
    }

    public int getItemType()
    {
        return itemType;
    }

    public abstract int getCost();

    public String getName()
    {
        return name;
    }

    public int getCount()
    {
        return count;
    }

    public boolean hasRemaining()
    {
        return count < max;
    }

    public void load()
    {
        // The loaded count is not clamped to max.
        count = SaveData.getInstance().getInt("ninjai_uq_" + itemType, 0);
    }

    /**
     * Clamps from above only; negative values are kept.
     */
    public void setCount(int pCount)
    {
        if (pCount < max)
        {
            count = pCount;
        }
        else
        {
            count = max;
        }
    }
}
