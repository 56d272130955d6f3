/*
 * Double-jump quest that only supplies a name; counting comes from RoaQuest.addProgress.
 */
package com.zensarel.game.roa.quest;

public class DoubleJumpQuest extends RoaQuest
{

    public DoubleJumpQuest()
    {

    }

    @Override
    public String getName()
    {
        return "DOUBLE JUMP " + getTarget2() + " TIMES";
    }
}
