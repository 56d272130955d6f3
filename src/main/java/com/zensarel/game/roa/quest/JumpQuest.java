/*
 * Jump quest that only supplies a name; counting comes from RoaQuest.addProgress.
 */
package com.zensarel.game.roa.quest;

public class JumpQuest extends RoaQuest
{

    public JumpQuest()
    {

    }

    @Override
    public String getName()
    {
        return "JUMP " + getTarget2() + " TIMES";
    }

}
