/*
 * Thin wrapper over android.util.Log that drops every message until setDebugEnabled(true) is
 * called; the overloads without a tag log under "DownLoader".
 */
package com.eldavik.free.videodownloader.pro.download;

import android.util.Log;

public class Logger {

    private static boolean debugEnabled;

    public static void setDebugEnabled(boolean enabled) {
        Logger.debugEnabled = enabled;
    }

    public static void logError(String msg) {
        log(Log.ERROR, "DownLoader", msg);
    }

    public static void logInfo(String msg) {
        log(Log.INFO, "DownLoader", msg);
    }

    public static void logDebug(String msg) {
        log(Log.DEBUG, "DownLoader", msg);
    }

    public static void logError(String tag, String msg) {
        log(Log.ERROR, tag, msg);
    }

    public static void logInfo(String tag, String msg) {
        log(Log.INFO, tag, msg);
    }

    public static void logDebug(String tag, String msg) {
        log(Log.DEBUG, tag, msg);
    }

    /**
     * Single gate for all six public methods: while debugging is off, which is the default for the
     * static boolean, nothing reaches Logcat.
     */
    private static void log(int level, String tag, String msg) {
        if (!debugEnabled) {
            return;
        }
        Log.println(level, tag, msg);
    }
}
