/*
 * Writes an info-level message to the Android log under the given tag.
 */
package com.zalsaro.util;

import android.util.Log;

public class MyLog {
    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }
}
