/*
 * Ninja-spirit collectible with fixed display text; it costs 4000 coins and is capped at the given
 * max.
 */
package com.zensarel.game.roa.data.single;

public class NinjaSpiritItem extends CollectibleItem
{
    public NinjaSpiritItem(int pMax)
    {
        super(pMax, CollectibleItem.NINJA_SPIRIT);

        name = "NINJA SPIRIT";
        description = "INCREASE 25% HP";
    }

    @Override
    public int getCost()
    {
        return 4000;
    }
}
