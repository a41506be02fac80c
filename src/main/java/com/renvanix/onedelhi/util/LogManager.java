package com.renvanix.onedelhi.util;

import android.util.Log;

/**
 * Writes the app's debug log lines to logcat.
 */
public class LogManager {

    public static void printLog(String tag, String msg) {
        // String.valueOf turns a null message into "null", so Log.d always gets text.
        Log.d(tag, String.valueOf(msg));
    }
}
