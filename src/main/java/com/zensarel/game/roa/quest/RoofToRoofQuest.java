/*
 * Same climb counting as ClimbBuildingQuest, except that the first report only records the
 * building and height without adding progress.
 */
package com.zensarel.game.roa.quest;

import com.zensarel.game.roa.actor.Obstacle;

public class RoofToRoofQuest extends ClimbBuildingQuest
{
    @Override
    public String getName()
    {
        return "FROM ROOF TO ROOF " + getTarget2() + " TIMES";
    }

    @Override
    public boolean onClimb(Obstacle currentBuilding, float currentY)
    {
        if (lastBuilding == null)
        {
            lastBuilding = currentBuilding;
            lastHeight = currentY;
            return false;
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
     * Unlike clearBuilding, this also zeroes the height, so the next report only records the
     * building.
     */
    public void resetRoof()
    {
        lastBuilding = null;
        lastHeight = 0;
    }

}
