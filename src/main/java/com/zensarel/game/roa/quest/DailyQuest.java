/*
 * A daily kill quest whose lifecycle follows QuestProgressStore. After a sync, states 1 and 2 roll
 * a new quest, 0 keeps or restores the saved one, and -1 skips it and zeroes its values. A new
 * quest takes its type (targetId 0–5) from the store's saved index, and its kill count and coin
 * reward from the type and round. It is saved to SaveData under QUEST_KEY along with the round.
 * advanceIfMatch adds kills of the matching type, and on completion sets the reward, raises
 * LAST_PASSED_KEY and saves. getTimeLeftText also calls refreshState, so polling the timer is what
 * drives a change of state.
 */
package com.zensarel.game.roa.quest;

import java.util.Calendar;

import com.zensarel.game.common.quest.QuestDataBuffer;
import com.zensarel.game.common.quest.QuestDataPool;
import com.zensarel.game.roa.utils.SaveData;
import progress.QuestProgressStore;

public class DailyQuest extends RoaQuest
{
    /**
     * Kill type this quest counts, compared with typeId in advanceIfMatch; it is -1 only for a
     * moment inside startNewQuest.
     */
    private int targetId;

    private int round;

    /**
     * True from startNewQuest until getTimeLeftText is first called.
     */
    private boolean isNew;

    private static final String QUEST_KEY = "DailyQuest_quest";
    private static final String QUEST_ROUND_KEY = "DailyQuest_quest_round";

    private static final String LAST_PASSED_KEY = "DailyQuest_last_passed";

    public DailyQuest()
    {
        super();
        // Must run before loadState so that RoaQuest's readState and writeState include progress2.
        setStartSet(1);
        loadState();
    }

    // COIN REWARD
    // 500-2000
    private int calcReward(int id, int round)
    {
        // For example, id 2 at round 0 gives 500 + 2*250 = 1000, and id 0 at round 1 gives 500 +
        // 6*250 = 2000. So round 0 pays 500 to 1750, and every later round hits the 2000 cap.
        int reward = 500 + (id + round * 6) * 250;
        if (reward > 2000)
        {
            reward = 2000;
        }
        return reward;
    }

    private void loadState()
    {
        QuestProgressStore.sync();
        int questState = QuestProgressStore.getState();
        switch (questState)
        {
        // states 1 and 2 start a new quest
        case 1:
            startNewQuest();
            break;
        case 2:
            startNewQuest();
            break;
        case 0:
            // The string has the layout written by toSaveString: the finished flag, then the
            // writeState fields.
            String qLs = SaveData.getInstance().getString(QUEST_KEY, null);
            if (qLs != null)
            {
                QuestDataBuffer buffer = QuestDataPool.obtain();
                buffer.beginRead(qLs);
                load(buffer);

                // load reads the state of an unfinished quest itself; a finished one's state is
                // read here.
                if (isFinished())
                {
                    try
                    {
                        readState(buffer);
                    }
                    catch (Exception e)
                    {

                    }
                }

                QuestDataPool.release(buffer);
            }
            else
            {
                startNewQuest();
            }

            break;
        // The quest is skipped and zeroed; because skipped is set, saveState will not overwrite
        // the stored quest.
        case -1:
            skip();
            targetId = 0;
            target = 0;
            progress2 = 0;

            break;
        }
    }

    private void startNewQuest()
    {
        // If the previous quest was not passed, the store is cleared and the round restarts at 0;
        // a passed quest keeps its round.
        if (!SaveData.getInstance().getBoolean(LAST_PASSED_KEY, false))
        {
            QuestProgressStore.clear();

            SaveData.getInstance().putInt(QUEST_ROUND_KEY, 0, true);

            round = 0;

        }

        skipped = false;
        finished = false;
        targetId = -1;
        progress2 = 0;

        SaveData.getInstance().remove(QUEST_KEY, true);
        // Cleared so that the next new quest resets the round unless this one is passed first.
        SaveData.getInstance().putBoolean(LAST_PASSED_KEY, false, false);

        int questIndex = -1;

        isNew = true;

        // Re-read from SaveData, which holds 0 after the reset branch or else the last saved
        // round.
        round = SaveData.getInstance().getInt(QUEST_ROUND_KEY, 0);

        questIndex = QuestProgressStore.getSavedIndex();

        if (questIndex < 0)
        {
            questIndex = 0;
        }

        // Cycles through the six kill types; for example, index 13 gives type 1.
        targetId = questIndex % 6;

        if (targetId > 5)
        {
            targetId = 5;
        }

        // Count and reward use the round before the increment below. For example, index 10 at
        // round 0 gives type 4, 100 kills and 1500 coins, and the round then becomes 1.
        setTarget2(killCountFor(targetId, round));

        setTarget(calcReward(targetId, round));

        // Every fifth index after 0 (5, 10, 15…) raises the round stored by saveState.
        if (questIndex > 0)
        {
            if (questIndex % 5 == 0)
            {
                round++;
            }
        }

        saveState();
    }

    /**
     * Types 2 and 4 need 100 plus 50 per round; every other type needs 200 plus 100 per round, so
     * round 2 asks for 200 or 400.
     */
    private int killCountFor(int targetId, int round)
    {
        switch (targetId)
        {
        case 0:
        case 1:
            return 200 + round * 100;
        case 2:
        case 4:
            return 100 + round * 50;
        case 3:
        case 5:
            return 200 + round * 100;
        default:
            break;
        }

        return 200 + round * 100;
    }

    public String getRewardText()
    {
        return "REWARD: " + target + " COINS";
    }

    /**
     * Counts down to 23:59:59 on the device's local clock; for example, 18:30:15 gives 05:29:44.
     * Calling it also clears isNew and runs refreshState.
     */
    public String getTimeLeftText()
    {
        isNew = false;

        String text = "";
        Calendar now = Calendar.getInstance();
        int hours = 23 - now.get(Calendar.HOUR_OF_DAY);
        int minutes = 59 - now.get(Calendar.MINUTE);
        int seconds = 59 - now.get(Calendar.SECOND);

        refreshState();

        String h = hours < 10 ? ("0" + hours) : hours + "";
        String m = minutes < 10 ? ("0" + minutes) : minutes + "";
        String s = seconds < 10 ? ("0" + seconds) : seconds + "";
        text += h + ":" + m + ":" + s;
        return text;
    }

    public String getCompletionText()
    {
        if (isDone())
        {
            return target + " COINS OBTAINED";
        }

        return getRewardText();
    }

    /**
     * The layout is the finished flag, then progress2 (startSet is 1), targetId, target and
     * target2; readState reads the same fields in the same order after the flag.
     */
    public String toSaveString()
    {
        QuestDataBuffer buffer = QuestDataPool.obtain();
        buffer.beginWrite();
        buffer.writeValue(isFinished());
        writeState(buffer);

        String str = buffer.finishWrite();

        QuestDataPool.release(buffer);

        return str;
    }

    public void saveState()
    {
        // A skipped quest was cleared by an untrusted time, so it must not overwrite the saved one.
        if (skipped)
        {
            return;
        }
        SaveData.getInstance().putInt(QUEST_ROUND_KEY, round, false);
        SaveData.getInstance().putString(QUEST_KEY, this.toSaveString(), true);
    }

    public boolean isNewQuest()
    {
        return isNew;
    }

    @Override
    public void writeState(QuestDataBuffer buffer)
    {
        super.writeState(buffer);
        buffer.writeValue(targetId);

        buffer.writeValue(target);
        buffer.writeValue(getTarget2());
    }

    @Override
    public String getName()
    {
        return "Kill " + getTarget2() + " has id" + targetId;
    }

    @Override
    public String getRawStatus()
    {
        if (isDone())
        {
            return "DONE";
        }
        return super.getRawStatus();
    }

    @Override
    public void readState(QuestDataBuffer buffer)
    {
        super.readState(buffer);
        targetId = buffer.readInt();

        target = buffer.readInt();
        setTarget2(buffer.readInt());
    }

    /**
     * Amounts for other kill types are ignored, and once done, addProgress returns false, so
     * completion is reported only once.
     */
    public boolean advanceIfMatch(int amount, int typeId)
    {
        boolean completed = false;
        if (typeId == targetId)
        {
            completed = addProgress(amount);
        }

        if (completed)
        {
            // The coins are in target; getReward() is what the reward is paid from.
            setReward(target);
            // Lets the next startNewQuest keep the current round instead of resetting it.
            SaveData.getInstance().putBoolean(LAST_PASSED_KEY, true, false);
            saveState();
        }

        return completed;
    }

    public void refreshState()
    {
        QuestProgressStore.sync();

        int questState = QuestProgressStore.getState();

        switch (questState)
        {
        // states 1 and 2 start a new quest
        case 1:
            startNewQuest();
            break;
        case 2:
            startNewQuest();
            break;
        // State 0 keeps the current quest; after an untrusted time skipped it, the saved quest is
        // loaded back first.
        case 0:
            // A quest skipped by state -1 is replaced with the saved one before play continues.
            if (skipped)
            {
                loadState();
            }
            skipped = false;
            break;
        case -1:
            skip();
            targetId = 0;
            target = 0;
            progress2 = 0;
            break;
        }
    }

    public int getCount()
    {
        return getTarget2();
    }

    public int getTargetId()
    {
        return targetId;
    }
}
