/*
 * Head-start collectible with fixed display text; it costs 500 coins and is capped at the given
 * max.
 */
package com.zensarel.game.roa.data.single;

public class HeadStartItem extends CollectibleItem
{
    public HeadStartItem(int pMax)
    {
        super(pMax, CollectibleItem.HEAD_START);

        name = "HEAD START";
        description = "SKIP AHEAD 500 METERS IN A RUN";
    }

    @Override
    public int getCost()
    {
        return 500;
    }

}
