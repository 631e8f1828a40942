/*
 * Installs itself once as the default uncaught-exception handler and keeps the handler it
 * replaced. A crash is logged with the key and the thread name, then passed to that earlier
 * handler, so the app's usual crash handling still runs.
 */
package com.obsalio.util;

import android.content.Context;
import android.util.Log;

/**
 * 崩溃记录: logs an uncaught exception with the server key, then hands it on to the handler that
 * was there before.
 */
public final class ErrorReporter implements Thread.UncaughtExceptionHandler {
    private static final ErrorReporter instance = new ErrorReporter();
    private Thread.UncaughtExceptionHandler previous;
    private String key;

    private ErrorReporter() {
    }

    public static ErrorReporter getInstance() {
        return instance;
    }

    public void init(Context context, String key) {
        this.key = key;
        // A second init only updates the key; without this check previous would become this
        // handler itself, and a crash would recurse.
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            previous = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable e) {
        Log.e("SDK7477", "crash [" + key + "] in " + thread.getName(), e);
        // With no earlier handler, the crash is only logged here.
        if (previous != null) {
            previous.uncaughtException(thread, e);
        }
    }
}
