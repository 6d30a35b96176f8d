/*
 * Passes a message to Android's verbose log under the given tag.
 */
package com.zhongsou.priritor.utils;

import android.util.Log;

public class LogDebugUtil {

    public static void v(String tag, String msg) {
        Log.v(tag, msg);
    }
}
