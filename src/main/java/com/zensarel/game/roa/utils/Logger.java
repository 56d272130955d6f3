/*
 * Sends messages to the Android log under one tag at warning, info, debug or verbose level;
 * arguments are appended with no separator, so logInfo("hp ", 3) logs "hp 3" and a null argument
 * prints as "null".
 */
package com.zensarel.game.roa.utils;

import android.util.Log;

/**
 * Static log calls; the arguments are joined into one message.
 */
public class Logger {
    private static final String TAG = "roa";

    public static void logWarning(Object... args) {
        Log.w(TAG, join(args));
    }

    public static void logInfo(Object... args) {
        Log.i(TAG, join(args));
    }

    public static void logDebug(Object... args) {
        Log.d(TAG, join(args));
    }

    public static void log(Object... args) {
        Log.v(TAG, join(args));
    }

    /**
     * The array passes on as the varargs array itself, so the arguments stay separate instead of
     * becoming one nested element.
     */
    public static void d(Object... args) {
        logDebug(args);
    }

    private static String join(Object[] args) {
        StringBuilder builder = new StringBuilder();
        for (Object arg : args) {
            builder.append(arg);
        }
        return builder.toString();
    }
}
