/*
 * Thin wrappers over android.util.Log that write every message at info or error level under the
 * GifMaker tag.
 */
package com.obbemex.gifmaker.util;

import android.util.Log;

/**
 * The app's log, under one tag.
 */
public final class Logger {
    private static final String TAG = "GifMaker";

    private Logger() {
    }

    public static void logInfo(String message) {
        // String.valueOf turns a null message into "null", so Log always gets a string to write.
        Log.i(TAG, String.valueOf(message));
    }

    public static void logError(String message) {
        Log.e(TAG, String.valueOf(message));
    }

    /**
     * @param report whether the error is worth a crash report; there is no reporter, so it is only logged.
     */
    public static void logError(String message, boolean report) {
        logError(message);
    }
}
