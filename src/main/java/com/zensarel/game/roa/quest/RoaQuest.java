/*
 * Base for counter quests: progress2 rises through addProgress until it reaches target2, and the
 * quest then completes. getStartSet decides persistence. With 0, progress2 is not saved and reset
 * clears progress, skipped and finished; with any other value, progress2 is written and read and
 * reset does nothing.
 */
package com.zensarel.game.roa.quest;

import com.zensarel.game.common.quest.AbstractQuest;
import com.zensarel.game.common.quest.QuestDataBuffer;

public abstract class RoaQuest extends AbstractQuest
{
    private int target2;
    protected int progress2 = 0;

    @Override
    public void writeState(QuestDataBuffer buffer)
    {
        if (getStartSet() == 0)
        {
            return;
        }
        buffer.writeValue(progress2);
    }

    @Override
    public String getRawStatus()
    {
        return progress2 + "/" + getTarget2();
    }

    @Override
    public void readState(QuestDataBuffer buffer)
    {
        if (getStartSet() == 0)
        {
            return;
        }
        progress2 = buffer.readInt();
    }

    @Override
    public void reset()
    {
        if (getStartSet() != 0)
        {
            return;
        }
        skipped = false;
        finished = false;
        progress2 = 0;
    }

    /**
     * For example, with target 5 and progress 3, a delta of 2 reaches 5, completes and returns
     * true; later calls return false. A negative delta lowers progress.
     */
    public boolean addProgress(int delta)
    {
        if (isDone())
        {
            return false;
        }
        progress2 += delta;
        if (progress2 >= getTarget2())
        {
            complete();
            return true;
        }

        return false;
    }

    /**
     * Defaults to 0; with that value, the first addProgress with a non-negative delta completes
     * the quest.
     */
    protected int getTarget2()
    {
        return target2;
    }

    public AbstractQuest setTarget2(int target2)
    {
        this.target2 = target2;

        return this;
    }

}
