package com.zendanex.adsdk.data;

import android.graphics.Bitmap;

/** The ad that NativeInterstitialAdActivity shows next: its images and texts. */
public class InterstitialAdCache {
    public static Bitmap coverBitmap;
    public static Bitmap iconBitmap;
    public static String title;
    public static String description;
    public static String callToAction;

    public static void clear() {
        coverBitmap = null;
        iconBitmap = null;
        title = null;
        description = null;
        callToAction = null;
    }
}
