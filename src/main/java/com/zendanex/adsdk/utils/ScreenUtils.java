package com.zendanex.adsdk.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/** Screen facts sent with ad requests. */
public class ScreenUtils {
    /** Width x height in pixels, e.g. "1080x1920". */
    public static String getResolution(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels + "x" + metrics.heightPixels;
    }
}
