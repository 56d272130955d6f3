/*
 * Attack-speed upgrade, type 0. Its values are attack intervals, and the description turns each
 * one into a percent gain over ATTACK_SPEED_BASE as (base - value) * 100 / value. At level 0 the
 * text shows values[0] = 0.56, giving (0.6 - 0.56) * 100 / 0.56, about 7.1, printed as 7%.
 */
package com.zensarel.game.roa.data.upgrade;

public class AttackSpeedUpgrade extends Upgrade
{
    public AttackSpeedUpgrade(int pLevel)
    {
        super(Upgrade.MAX_LEVEL, 0);

        costs = new int[]
        { 500, 1500, 5000, 20000, 50000, 0 };
        values = new float[]
        { 0.56f, 0.52f, 0.45f, 0.39f, 0.30f };
        durations = new float[]
        { 0, 0, 0, 0, 0 };

        title = "ATTACK SPEED";
        description = "Description";
        setLevel(pLevel);
    }

    @Override
    public String getDescription()
    {
        if (isMaxLevel())
        {
            float value = values[values.length - 1];
            return "LVL." + 5 + ": " + (int) ((Upgrade.ATTACK_SPEED_BASE - value) * 100 / value) + "% ATTACK SPEED INCREASED";
        }
        else if (level <= 0)
        {
            float value = values[0];
            return "LVL." + 1 + ": " + (int) ((Upgrade.ATTACK_SPEED_BASE - value) * 100 / value) + "% ATTACK SPEED INCREASED";
        }
        else
        {
            // values[level] is the next level's entry, because the current level uses values[level
            // - 1]; so the text previews level + 1.
            float value = values[level];
            return "LVL." + (level + 1) + ": " + (int) ((Upgrade.ATTACK_SPEED_BASE - value) * 100 / value) + "% ATTACK SPEED INCREASED";
        }
    }
}
