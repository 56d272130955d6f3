/*
 * Counts climbs on Obstacles. Progress rises on the first reported climb, on every switch to a
 * different Obstacle, and on the same Obstacle only when Y moved more than 20 units since the last
 * report. lastBuilding and lastHeight carry over between calls until reset or clearBuilding.
 */
package com.zensarel.game.roa.quest;

import com.zensarel.game.roa.actor.Obstacle;

public class ClimbBuildingQuest extends RoaQuest
{
    protected Obstacle lastBuilding;
    protected float lastHeight;

    public ClimbBuildingQuest()
    {
        lastHeight = 0;
    }

    @Override
    public String getName()
    {
        return "CLIMB UP A BUILDING " + getTarget2() + " TIMES";
    }

    @Override
    public void reset()
    {
        super.reset();
        lastBuilding = null;
        lastHeight = 0;
    }

    /**
     * Buildings are compared by reference. For example, reports on the same building at 100, then
     * 115, then 140 give no progress at 115 (diff 15), but lastHeight still becomes 115, so 140
     * (diff 25) adds one.
     */
    public boolean onClimb(Obstacle currentBuilding, float currentY)
    {
        if (lastBuilding == null)
        {
            lastBuilding = currentBuilding;
            lastHeight = currentY;
            return addProgress(1);
        }

        if (lastBuilding == currentBuilding)
        {
            float diff = currentY - lastHeight;
            lastHeight = currentY;
            if (diff < 0)
            {
                diff = -diff;
            }

            if (diff > 20)
            {
                return addProgress(1);
            }

            return false;
        }
        else
        {
            lastBuilding = currentBuilding;
            lastHeight = currentY;
            return addProgress(1);
        }
    }

    /**
     * Keeps lastHeight, but the next onClimb still counts as a new building because lastBuilding
     * is null.
     */
    public void clearBuilding()
    {
        lastBuilding = null;
    }
}
