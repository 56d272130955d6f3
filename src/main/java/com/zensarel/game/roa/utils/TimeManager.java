/*
 * Keeps the game clock in step with a server. start creates the single instance and launches a
 * background fetch, and a positive result becomes an offset from the device clock that
 * getCurrentTime adds on. Until a fetch succeeds, the last saved server time and offset are used
 * and the manager stays marked unsynced. retrySync fetches again only in that state, and
 * invalidate forces that state without fetching.
 */
package com.zensarel.game.roa.utils;

import org.andengine.util.call.Callback;

public class TimeManager {

    private static TimeManager INSTANCE;

    private long serverTime;

    private long offset;

    private boolean unsynced;

    private boolean fetching;

    private Callback<Long> fetchCallback;

    private Callback<Void> readyCallback;

    private TimeManager(Callback<Void> finish) {
        readyCallback = finish;
    }

    public static TimeManager getInstance() {
        return INSTANCE;
    }

    private static void create(Callback<Void> finish) {
        INSTANCE = new TimeManager(finish);
    }

    public static void retrySync() {
        if (INSTANCE != null) {
            if (INSTANCE.unsynced) {
                INSTANCE.fetchTime();
            }
        }
    }

    public static void invalidate() {
        if (INSTANCE != null) {
            INSTANCE.unsynced = true;
        }
    }

    /**
     * getInstance returns null until this has run.
     */
    public static void start(Callback<Void> finish) {
        create(finish);
        getInstance().fetchTime();
    }

    public void fetchTime() {
        // Prevents overlapping fetches; the flag is cleared only when the callback arrives.
        if (fetching) {
            return;
        }

        // Built once and reused by later fetches.
        if (fetchCallback == null) {
            fetchCallback = new Callback<Long>() {

                @Override
                public void onCallback(Long pCallbackValue) {
                    fetching = false;
                    // Zero or a negative value means the fetch failed, and the saved fallback
                    // values stay in use. Example: a server time of 1,000,500 ms against a local
                    // clock of 1,000,000 ms gives an offset of 500, saved for the next launch.
                    // readyCallback runs on every successful fetch, retries included, before the
                    // server time is saved.
                    if (pCallbackValue > 0) {
                        unsynced = false;
                        serverTime = pCallbackValue;
                        offset = serverTime - System.currentTimeMillis();
                        SaveData.getInstance().putClockOffset(offset);
                        Logger.logInfo("TimeManager::fetchTime() successed");
                        if (readyCallback != null) {
                            readyCallback.onCallback(null);
                        }
                        SaveData.getInstance().putServerTime(serverTime);
                    } else {
                        unsynced = true;
                        Logger.logInfo("TimeManager::fetchTime() failed");
                    }
                }

            };
        }

        // Until the server answers, fall back to the last saved values
        unsynced = true;
        serverTime = SaveData.getInstance().getServerTime();
        offset = SaveData.getInstance().getClockOffset();
        fetching = true;
        new TimeFetchTask(fetchCallback).execute();
    }

    /**
     * The device time is shifted by the offset, so the result keeps advancing between syncs.
     */
    public long getCurrentTime() {
        return System.currentTimeMillis() + offset;
    }

    public long getServerTime() {
        return serverTime;
    }

    public long getOffset() {
        return offset;
    }

    public boolean isUnsynced() {
        return unsynced;
    }
}
