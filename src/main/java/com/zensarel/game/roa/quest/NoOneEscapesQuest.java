/*
 * Single-run quest: reach pointsTarget with the raw score, with no baseline, before markFailed is
 * called. markFailed sets the flag and calls check, which then skips the quest. Nothing is saved,
 * because writeState and readState are empty.
 */
package com.zensarel.game.roa.quest;

import com.zensarel.game.common.quest.OneRunQuest;
import com.zensarel.game.common.quest.QuestDataBuffer;

public class NoOneEscapesQuest extends OneRunQuest
{
    private int pointsTarget;
    private int current;
    private boolean failed = false;

    public NoOneEscapesQuest()
    {

    }

    @Override
    public void writeState(QuestDataBuffer buffer)
    {
    }

    @Override
    public String getName()
    {
        return "NO ONE ESCAPES UNTIL " + pointsTarget + " POINTS";
    }

    @Override
    public String getRawStatus()
    {
        return current + "/" + pointsTarget;
    }

    @Override
    public String describe()
    {
        return getName() + " (" + getStatusText() + ")";
    }

    @Override
    public void readState(QuestDataBuffer buffer)
    {
    }

    @Override
    public void reset()
    {
        skipped = false;
        finished = false;
        failed = false;
        current = 0;
    }

    public boolean check(int score)
    {
        if (isDone())
        {
            return false;
        }

        // The failure is checked before the score, so it wins even when the score has already
        // reached the target.
        if (failed)
        {
            skip();
            return false;
        }

        current = score;
        if (current >= pointsTarget)
        {
            complete();
            return true;
        }

        return false;
    }

    /**
     * Always returns false: check returns false either when the quest is done or when failed is
     * set.
     */
    public boolean markFailed()
    {
        failed = true;
        return check(current);
    }

    public NoOneEscapesQuest setPointsTarget(int pointsTarget)
    {
        this.pointsTarget = pointsTarget;

        return this;
    }

}
