/*
 * Borrowed-time collectible with fixed name and description text; it costs 5000 coins, and its
 * count is capped at the given max.
 */
package com.zensarel.game.roa.data.single;

public class BorrowedTimeItem extends CollectibleItem
{
    public BorrowedTimeItem(int pMax)
    {
        super(pMax, CollectibleItem.BORROWED_TIME);

        name = "BORROWED TIME";
        description = "REDUCE 20% SKILL COOLDOWN";
    }

    @Override
    public int getCost()
    {
        return 5000;
    }
}
