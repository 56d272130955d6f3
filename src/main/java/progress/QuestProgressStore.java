package progress;

import java.util.TimeZone;

import com.zensarel.game.roa.utils.SaveData;
import com.zensarel.game.roa.utils.TimeManager;

/**
 * Day bookkeeping for the daily quest, kept in SaveData: the local day the last quest was handed
 * out on and the day index (how many days the quests have run on without a failed day). sync()
 * reads the trusted time; getState() then reports what it found.
 */
public class QuestProgressStore
{
    private static final String KEY_DAY = "QuestProgress_day";
    private static final String KEY_INDEX = "QuestProgress_index";
    private static final long DAY_MS = 24L * 60 * 60 * 1000;

    private static int state;

    /**
     * The time is trusted only after a server sync. A new day is saved at once and moves the index
     * on, so the next sync on the same day gives 0.
     */
    public static void sync()
    {
        TimeManager time = TimeManager.getInstance();
        if (time == null || time.isUnsynced())
        {
            state = -1;
            return;
        }

        long now = time.getCurrentTime();
        int today = (int) ((now + TimeZone.getDefault().getOffset(now)) / DAY_MS);
        int saved = SaveData.getInstance().getInt(KEY_DAY, -1);
        // A day before the saved one (a time zone change) keeps the saved day's quest.
        if (today <= saved)
        {
            state = 0;
            return;
        }

        state = (saved >= 0 && today == saved + 1) ? 1 : 2;
        SaveData.getInstance().putInt(KEY_INDEX, saved < 0 ? 0 : getSavedIndex() + 1, false);
        SaveData.getInstance().putInt(KEY_DAY, today, true);
    }

    /**
     * Result of the last sync: 1 the day after the saved one, 2 another new day (the first one or
     * after a gap), 0 the saved day, -1 the time is not trusted.
     */
    public static int getState()
    {
        return state;
    }

    /**
     * Starts the day index over, after a day whose quest was not passed.
     */
    public static void clear()
    {
        SaveData.getInstance().putInt(KEY_INDEX, 0, true);
    }

    public static int getSavedIndex()
    {
        return SaveData.getInstance().getInt(KEY_INDEX, 0);
    }
}
