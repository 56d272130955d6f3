/*
 * Base for leveled upgrades, with levels from 0 to maxLevel. The owned level's effect is cached
 * from values[level - 1] and durations[level - 1], and costs[level] is the price of the next
 * level. The level is saved in SaveData under "ninjai_pul_" plus the type code. Subclasses fill
 * the tables and then call setLevel with the saved level.
 */
package com.zensarel.game.roa.data.upgrade;

import com.zensarel.game.roa.utils.SaveData;

public abstract class Upgrade
{
    public static final int LEVEL_ZERO = 0;
    public static final int LEVEL_ONE = 1;
    public static final int LEVEL_TWO = 2;
    public static final int LEVEL_THREE = 3;
    public static final int LEVEL_FOUR = 4;

    public static final int NONE = -1;

    public static final int MAX_LEVEL = 5;

    /**
     * Attack interval used by load for the type 0 upgrade at level 0, and the reference for its
     * percentage text.
     */
    public static final float ATTACK_SPEED_BASE = 0.6f;

    protected String title;
    protected String description;
    protected int level;
    protected int maxLevel;
    protected int upgradeType;

    protected int[] costs;
    protected float[] values;
    protected float[] durations;
    protected int[] counts;

    /**
     * Cached effect of the owned level; it stays 0 at level 0 except for the attack-speed case in
     * load.
     */
    protected float currentValue;
    protected float currentDuration;

    public Upgrade(int pMaxLevel, int pType)
    {
        maxLevel = pMaxLevel;
        upgradeType = pType;
    }

    public int add(int pPoint)
    {
        return addLevel(pPoint, false);
    }

    /**
     * A change is applied only if the result lands in 1 to maxLevel. From level 4, adding 1 gives
     * 5 and caches values[4]; from level 5, adding 1 is rejected and the level stays 5. When
     * isSave is true, the level is saved either way.
     */
    public int addLevel(int pLevel, boolean isSave)
    {
        int newLevel = pLevel + level;
        if (newLevel > 0 && newLevel <= maxLevel)
        {
            level = newLevel;
            currentValue = values[level - 1];
            currentDuration = durations[level - 1];

            if (isSave)
            {
                SaveData.getInstance().putInt("ninjai_pul_" + upgradeType,
                        level, true);
            }
            return level;
        }

        if (isSave)
        {
            SaveData.getInstance().putInt("ninjai_pul_" + upgradeType, level,
                    true);
        }
        return level;
    }

    public float getCurrentValue()
    {
        return currentValue;
    }

    /**
     * Level 0 reads costs[0] = 500 in the subclasses; at level 5, costs[5] is their sixth entry,
     * 0.
     */
    public int getCost()
    {
        return costs[level];
    }

    public String getDescription()
    {
        return description;
    }

    public float getCurrentDuration()
    {
        return currentDuration;
    }

    public int getLevel()
    {
        return level;
    }

    public String getTitle()
    {
        return title;
    }

    /**
     * Uses >=, so a level above maxLevel also counts as maxed.
     */
    public boolean isMaxLevel()
    {
        return level >= maxLevel;
    }

    public void load()
    {
        // The saved level is read without clamping; the cached values change only for the
        // attack-speed base case or for a level from 1 to maxLevel.
        level = SaveData.getInstance()
                .getInt("ninjai_pul_" + upgradeType, 0);
        if (upgradeType == 0 && level <= 0)
        {
            currentValue = ATTACK_SPEED_BASE;
            currentDuration = 0.0f;
        }

        if (level > 0 && level <= maxLevel)
        {
            currentValue = values[level - 1];
            currentDuration = durations[level - 1];
        }
    }

    /**
     * A level outside 1 to maxLevel is ignored, so a constructor passing 0 leaves the level at 0
     * and the cached values at 0.
     */
    public void setLevel(int pLevel)
    {
        if (pLevel > 0 && pLevel <= maxLevel)
        {
            level = pLevel;
            currentValue = values[level - 1];
            currentDuration = durations[level - 1];
        }
    }
}
