/*
 * Keeps the game's saved values in one preferences file behind a static instance. The video
 * counter and both time values commit on every write. Other keys written through the inherited
 * puts with commit false wait for commitAll or the next committing write.
 */
package com.zensarel.game.roa.utils;

import android.content.Context;

/**
 * The game's saved values. createInstance runs at start (RGame.onCreate); getInstance is null
 * before it.
 */
public class SaveData extends PreferenceStore {
    private static final String PREFS_NAME = "roa_save";
    // daily rewarded-video counter
    private static final String KEY_COUNTER = "video_counter";
    // last server time
    private static final String KEY_SERVER_TIME = "server_time";
    // server time less the device clock
    private static final String KEY_CLOCK_OFFSET = "clock_offset";

    /**
     * Replaced by each createInstance call; commitAll dereferences it, so it throws
     * NullPointerException before the first call.
     */
    private static SaveData INSTANCE;

    private SaveData(Context context) {
        super(context, PREFS_NAME);
    }

    public static void createInstance(Context context) {
        INSTANCE = new SaveData(context);
    }

    public static SaveData getInstance() {
        return INSTANCE;
    }

    public static void commitAll() {
        INSTANCE.commit();
    }

    public int getCounter() {
        return getInt(KEY_COUNTER, 0);
    }

    public void incrementCounter() {
        // Reads, adds one and writes with commit, so a stored 3 becomes 4 at once.
        putInt(KEY_COUNTER, getCounter() + 1, true);
    }

    public void resetCounter() {
        putInt(KEY_COUNTER, 0, true);
    }

    public long getServerTime() {
        return prefs.getLong(KEY_SERVER_TIME, 0);
    }

    public void putServerTime(long value) {
        // The editor is used directly because the base class has no long put; this commit also
        // flushes any other pending changes.
        editor.putLong(KEY_SERVER_TIME, value);
        commit();
    }

    public long getClockOffset() {
        return prefs.getLong(KEY_CLOCK_OFFSET, 0);
    }

    public void putClockOffset(long value) {
        editor.putLong(KEY_CLOCK_OFFSET, value);
        commit();
    }
}
