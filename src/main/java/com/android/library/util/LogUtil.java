package com.android.library.util;

import android.util.Log;

/**
 * Logging switch for the library and its callers: nothing is logged while isDebug is false.
 */
public class LogUtil {

    public static boolean isDebug = true;

    public static void i(String tag, String msg) {
        if (isDebug) {
            Log.i(tag, msg == null ? "null" : msg);
        }
    }
}
