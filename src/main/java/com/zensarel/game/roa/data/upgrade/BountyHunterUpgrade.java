/*
 * Bounty-hunter upgrade, type 4, driven by a coin-doubling chance table instead of values or
 * durations. The description previews the next level's chance, while getCurrentChance reports the
 * chance of the level already owned. At level 2 the text reads "LVL.3: 45%", while
 * getCurrentChance returns 25.
 */
package com.zensarel.game.roa.data.upgrade;

public class BountyHunterUpgrade extends Upgrade
{
    private int[] chances;

    public BountyHunterUpgrade(int pLevel)
    {
        super(Upgrade.MAX_LEVEL, 4);

        costs = new int[]
        { 500, 1500, 5000, 20000, 50000, 0 };
        values = new float[]
        { 0, 0, 0, 0, 0 };
        durations = new float[]
        { 0, 0, 0, 0, 0 };
        chances = new int[]
        { 10, 25, 45, 70, 100 };
        title = "BOUNTY HUNTER";
        description = "Description";
        setLevel(pLevel);
    }

    @Override
    public String getDescription()
    {
        if (isMaxLevel())
        {
            return "LVL." + 5 + ": " + (chances[4]) + "% CHANCE TO DOUBLE COINS";
        }
        else if (level == 0)
        {
            return "LVL." + 1 + ": " + (chances[0]) + "% CHANCE TO DOUBLE COINS";
        }
        else
        {
            return "LVL." + (level + 1) + ": " + (chances[level]) + "% CHANCE TO DOUBLE COINS";
        }
    }

    /**
     * Level 0 gives 0, and max level gives the last entry of 100; otherwise the owned level's
     * entry is chances[level - 1].
     */
    public int getCurrentChance()
    {
        if (level <= 0)
        {
            return 0;
        }

        if (isMaxLevel())
        {
            return chances[4];
        }

        return chances[level - 1];
    }
}
