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
    private static final String KEY_BEST = "server_time";
    // server time less the device clock
    private static final String KEY_TOTAL = "clock_offset";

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
        putInt(KEY_COUNTER, getCounter() + 1, true);
    }

    public void resetCounter() {
        putInt(KEY_COUNTER, 0, true);
    }

    public long getBestValue() {
        return prefs.getLong(KEY_BEST, 0);
    }

    public void updateBestValue(long value) {
        editor.putLong(KEY_BEST, value);
        commit();
    }

    public long getTotalValue() {
        return prefs.getLong(KEY_TOTAL, 0);
    }

    public void putTotalValue(long value) {
        editor.putLong(KEY_TOTAL, value);
        commit();
    }
}
