/*
 * Single logger with one static level shared by every caller; messages below that level are
 * dropped.
 */
package com.obsalio.util;

import android.util.Log;

/**
 * 日志工具: prints what is at or above the level set (android.util.Log levels).
 */
public final class Logger {
    private static final Logger instance = new Logger();
    /**
     * Defaults to INFO, so debug output appears only after setLevel(Log.DEBUG) or lower.
     */
    private static int level = Log.INFO;

    private Logger() {
    }

    public static Logger getInstance() {
        return instance;
    }

    public static void setLevel(int newLevel) {
        level = newLevel;
    }

    public static int getLevel() {
        return level;
    }

    public void debug(Object msg) {
        print(Log.DEBUG, msg);
    }

    public void info(Object msg) {
        print(Log.INFO, msg);
    }

    public void warn(Object msg) {
        print(Log.WARN, msg);
    }

    public void error(Object msg) {
        print(Log.ERROR, msg);
    }

    private void print(int priority, Object msg) {
        // Log priorities rise from VERBOSE to ERROR, so with level WARN both warn and error print
        // while debug and info do not.
        if (priority >= level) {
            // String.valueOf prints a null message as "null".
            Log.println(priority, "SDK7477", String.valueOf(msg));
        }
    }
}
