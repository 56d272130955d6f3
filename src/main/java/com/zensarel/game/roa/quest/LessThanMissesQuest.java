/*
 * Single-run quest: the score gained since baseline must reach points while misses stay below
 * maxMisses. checkScore is fed the running score, and onMiss counts a miss and rechecks using the
 * last score. Either outcome ends the quest through complete or skip. Only misses is saved; score
 * and baseline are zeroed by reset.
 */
package com.zensarel.game.roa.quest;

import com.zensarel.game.common.quest.OneRunQuest;
import com.zensarel.game.common.quest.QuestDataBuffer;

public class LessThanMissesQuest extends OneRunQuest
{

    private int misses = 0;
    private int maxMisses;
    private int points;

    private int score;
    private int baseline;

    public LessThanMissesQuest()
    {

    }

    @Override
    public void writeState(QuestDataBuffer buffer)
    {
        // Writes only misses and does not call super.writeState; readState reads back that single
        // value.
        buffer.writeValue(misses);
    }

    @Override
    public String getName()
    {
        // Integer division: 2500 points show as "2K".
        return "LESS THAN " + getMaxMisses() + " MISSES AT " + (points / 1000)
                + "K PTS";
    }

    @Override
    public String getRawStatus()
    {
        // Shows 0 until the score passes the baseline.
        if (baseline > score)
        {
            return "0/" + points;
        }
        return "" + (score - baseline) + "/" + points;
    }

    @Override
    public String describe()
    {
        return getName() + " (" + getStatusText() + ")";
    }

    @Override
    public void readState(QuestDataBuffer buffer)
    {
        misses = buffer.readInt();
    }

    @Override
    public void reset()
    {
        skipped = false;
        finished = false;
        misses = 0;
        score = 0;
        baseline = 0;
    }

    public boolean checkScore(int score)
    {
        if (isDone())
        {
            return false;
        }
        this.score = score;

        // For example, baseline 1000, points 5000, maxMisses 3: reaching 6000 with at most 2 misses
        // completes. Reaching 3 misses first skips the quest.
        if ((score - baseline) >= points)
        {
            if (misses < maxMisses)
            {
                complete();
                return true;
            }

            skip();
        }
        else if (misses >= maxMisses)
        {
            skip();
        }
        return false;
    }

    public int getMaxMisses()
    {
        return maxMisses;
    }

    /**
     * Rechecks with the last recorded score, so a miss alone can skip the quest once misses
     * reaches maxMisses.
     */
    public boolean onMiss()
    {
        misses++;
        return checkScore(score);
    }

    public LessThanMissesQuest setMaxMisses(int maxMisses)
    {
        this.maxMisses = maxMisses;

        return this;
    }

    public LessThanMissesQuest setPoints(int points)
    {
        this.points = points;

        return this;
    }

    /**
     * Subtracted from every score in checkScore and getRawStatus.
     */
    public void setBaseline(int baseline)
    {
        this.baseline = baseline;
    }
}
