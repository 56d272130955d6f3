/*
 * Dodge quest that only supplies a name; counting comes from RoaQuest.addProgress.
 */
package com.zensarel.game.roa.quest;

public class DodgeAttackQuest extends RoaQuest
{

    public DodgeAttackQuest()
    {

    }

    @Override
    public String getName()
    {
        return "DODGE AN ATTACK " + getTarget2() + " TIMES";
    }

}
