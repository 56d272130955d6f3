/*
 * Mega head-start collectible with fixed display text; it costs 2000 coins and is capped at the
 * given max.
 */
package com.zensarel.game.roa.data.single;

public class MegaHeadStartItem extends CollectibleItem
{
    public MegaHeadStartItem(int pMax)
    {
        super(pMax, CollectibleItem.MEGA_HEAD_START);

        name = "MEGA HEAD START";
        description = "SKIP AHEAD 1000 METERS IN A RUN";
    }

    @Override
    public int getCost()
    {
        return 2000;
    }
}
