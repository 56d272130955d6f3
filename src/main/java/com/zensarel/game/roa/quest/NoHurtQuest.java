/*
 * Single-run quest: reach pointsTarget above baseline without being hurt. updateScore stores the
 * score and either completes or skips the quest. markHurt only sets the flag, so failure takes
 * effect at the next updateScore or recheck. Only the hurt flag is saved.
 */
package com.zensarel.game.roa.quest;

import com.zensarel.game.common.quest.OneRunQuest;
import com.zensarel.game.common.quest.QuestDataBuffer;

public class NoHurtQuest extends OneRunQuest
{
    private boolean hurt;

    private int pointsTarget;

    private int current;
    private int baseline;

    public NoHurtQuest()
    {

    }

    @Override
    public void writeState(QuestDataBuffer buffer)
    {
        buffer.writeValue(hurt);
    }

    @Override
    public String getName()
    {
        return "NO HURT UNTIL " + pointsTarget + " POINTS";
    }

    @Override
    public String getRawStatus()
    {
        if (baseline > current)
        {
            return "0/" + pointsTarget;
        }
        return "" + (current - baseline) + "/" + pointsTarget;
    }

    @Override
    public String describe()
    {
        return getName() + " (" + getStatusText() + ")";
    }

    @Override
    public void readState(QuestDataBuffer buffer)
    {
        hurt = buffer.readBoolean();
    }

    @Override
    public void reset()
    {
        skipped = false;
        finished = false;
        hurt = false;
        current = 0;
        baseline = 0;
    }

    public boolean updateScore(int score)
    {
        if (isDone())
        {
            return false;
        }
        current = score;
        // For example, with baseline 2000 and target 5000, reaching 7000 unhurt completes the
        // quest; once hurt is set, any score skips it.
        if ((current - baseline) >= pointsTarget)
        {
            if (!hurt)
            {
                complete();
                return true;
            }

            skip();
        }
        else if (hurt)
        {
            skip();
        }

        return false;
    }

    /**
     * Does not evaluate the quest and always returns false.
     */
    public boolean markHurt()
    {
        hurt = true;
        return false;
    }

    /**
     * Re-evaluates with the last score, so calling it after markHurt skips the quest at once.
     */
    public boolean recheck()
    {
        return updateScore(current);
    }

    public NoHurtQuest setPointsTarget(int pointsTarget)
    {
        this.pointsTarget = pointsTarget;

        return this;
    }

    public void setBaseline(int baseline)
    {
        this.baseline = baseline;
    }
}
