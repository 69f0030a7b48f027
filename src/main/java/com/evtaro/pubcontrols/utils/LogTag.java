package com.evtaro.pubcontrols.utils;

import android.util.Log;

/**
 * Forwards error messages to the Android log under the caller's tag.
 */
public class LogTag {

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
