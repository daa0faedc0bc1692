package com.zendanex.adsdk.utils;

import android.os.Handler;
import android.os.Looper;

/** The handler of the main thread, where views are touched and listeners are called. */
public class ThreadUtils {
    private static Handler mainHandler;

    public static synchronized Handler getMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }
}
