package com.zendanex.adsdk.common;

import android.util.Log;

/** The stack trace of an error as text, for the log. */
public class ErrorUtils {
    public static String getStackTrace(Throwable e) {
        return Log.getStackTraceString(e);
    }
}
