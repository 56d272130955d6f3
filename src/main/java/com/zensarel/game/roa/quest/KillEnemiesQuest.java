/*
 * Enemy kill quest that only supplies a name; counting comes from RoaQuest.addProgress.
 */
package com.zensarel.game.roa.quest;

public class KillEnemiesQuest extends RoaQuest
{

    public KillEnemiesQuest()
    {

    }

    @Override
    public String getName()
    {
        return "KILL " + getTarget2() + " ENEMIES";
    }
}
