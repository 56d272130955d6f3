/*
 * Omnislash upgrade, type 2, with a six-entry counts table of zeros. Its description uses the same
 * duration formula as the other skills: at level 3 the preview uses durations[3] = 10, so (10 - 6)
 * * 100 / 6, about 66.7, prints as 66%.
 */
package com.zensarel.game.roa.data.upgrade;

public class OmnislashUpgrade extends Upgrade
{
    public OmnislashUpgrade(int pLevel)
    {
        super(Upgrade.MAX_LEVEL, 2);

        costs = new int[]
        { 500, 1500, 5000, 20000, 50000, 0 };
        values = new float[]
        { 80, 80, 75, 70, 65.0f };
        durations = new float[]
        { 6, 7, 8.5f, 10, 12 };
        counts = new int[]
        { 0, 0, 0, 0, 0, 0, };

        title = "OMNISLASH";
        description = "Description";
        setLevel(pLevel);
    }

    @Override
    public String getDescription()
    {
        if (level <= 0)
        {
            return "SLASHING EVERY ENEMIES";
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
}
