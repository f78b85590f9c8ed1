/*
 * Writes debug and error lines under the same "sayx_sdk" tag that the other SDK classes pass to
 * Log directly.
 */
package com.sydalix.gamesdk.util;

import android.util.Log;

public class Logger {
    private static final String TAG = "sayx_sdk";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
