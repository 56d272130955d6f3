/*
 * Score-booster collectible with fixed display text; it costs 3000 coins and is capped at the
 * given max.
 */
package com.zensarel.game.roa.data.single;

public class ScoreBoosterItem extends CollectibleItem
{
    public ScoreBoosterItem(int pMax)
    {
        super(pMax, SCORE_BOOSTER);

        name = "SCORE BOOSTER";
        description = "INCREASE MULTIPLIER BY 5 IN A RUN";
    }

    @Override
    public int getCost()
    {
        return 3000;
    }
}
