package com.zendanex.adsdk.utils;

import android.util.Log;

/**
 * The ad SDK's log, under the tag "zendanex"; callers check isEnabled() before building a
 * message. Off unless enabled is set.
 */
public class Logger {
    public static boolean enabled = false;

    public static boolean isEnabled() {
        return enabled;
    }

    public static void debug(String message) {
        Log.d("zendanex", message);
    }

    public static void error(String message) {
        Log.e("zendanex", message);
    }
}
