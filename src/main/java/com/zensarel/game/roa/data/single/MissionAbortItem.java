package com.zensarel.game.roa.data.single;

/**
 * Uses the MEGA_HEAD_START type, so its saved count shares that item's save key.
 */
public class MissionAbortItem extends CollectibleItem
{
    public MissionAbortItem(int pMax)
    {
        super(pMax, CollectibleItem.MEGA_HEAD_START);

        name = "Mission Abort";
        description = "Description";
    }

    @Override
    public int getCost()
    {
        return 1500;
    }
}
