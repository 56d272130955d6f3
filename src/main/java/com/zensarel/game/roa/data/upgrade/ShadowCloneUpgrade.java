/*
 * Shadow-clone upgrade, type 1, with duration-based description text and a chance table. At level
 * 4 the preview uses durations[4] = 12, which shows 100%, and getCurrentChance returns chances[3]
 * = 70.
 */
package com.zensarel.game.roa.data.upgrade;

public class ShadowCloneUpgrade extends Upgrade
{
    private int[] chances;

    public ShadowCloneUpgrade(int pLevel)
    {
        super(Upgrade.MAX_LEVEL, 1);

        costs = new int[]
        { 500, 1500, 5000, 20000, 50000, 0 };
        values = new float[]
        { 80, 80, 75, 70, 65.0f };
        durations = new float[]
        { 6, 7, 8.5f, 10, 12 };

        chances = new int[]
        { 10, 20, 40, 70, 90 };

        title = "SHADOW CLONES";
        description = "Description";
        setLevel(pLevel);
    }

    @Override
    public String getDescription()
    {
        if (level <= 0)
        {
            return "BE INVINCIBLE & ABLE TO REGEN HP";
        }
        else if (isMaxLevel())
        {
            float value = durations[durations.length - 1];
            return "LVL." + 5 + ": " + (int) ((value - durations[0]) * 100 / durations[0]) + "% SKILL DURATION INCREASED";
        }
        else
        {
            float value = durations[level];
            return "LVL." + (level + 1) + ": " + (int) ((value - durations[0]) * 100 / durations[0]) + "% SKILL DURATION INCREASED";
        }
    }

    /**
     * Returns 0 outside levels 1 to maxLevel; with a maxLevel of 5, the five-entry table covers
     * each accepted level.
     */
    public int getCurrentChance()
    {
        if (level > 0 && level <= maxLevel)
        {
            return chances[level - 1];
        }
        return 0;
    }
}
