package com.zensarel.game.roa.data.single;

/**
 * Uses the QUEST_REWARD type of the shop's mission skips (QuestItem): its saved count is kept apart
 * from the mega head start's.
 */
public class MissionAbortItem extends CollectibleItem
{
    public MissionAbortItem(int pMax)
    {
        super(pMax, CollectibleItem.QUEST_REWARD);

        name = "Mission Abort";
        description = "Description";
    }

    @Override
    public int getCost()
    {
        return 1500;
    }
}
