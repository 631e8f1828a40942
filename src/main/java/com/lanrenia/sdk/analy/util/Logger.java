/*
 * Process-wide singleton that writes info and error lines to the Android log under
 * AnalyCollector's tag.
 */
package com.lanrenia.sdk.analy.util;

import android.util.Log;

import com.lanrenia.sdk.analy.data.source.remote.AnalyCollector;

public final class Logger {
    private static final Logger instance = new Logger();

    private Logger() {
    }

    public static Logger getInstance() {
        return instance;
    }

    public void info(String msg) {
        // String.valueOf lets a null message log as null instead of throwing.
        Log.i(AnalyCollector.TAG, String.valueOf(msg));
    }

    public void error(String msg) {
        Log.e(AnalyCollector.TAG, String.valueOf(msg));
    }
}
