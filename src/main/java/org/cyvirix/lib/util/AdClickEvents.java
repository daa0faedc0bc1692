package org.cyvirix.lib.util;

import android.content.Context;

/**
 * Counts ad clicks per placement: each call adds one to the counter "<placement>_adclick_count"
 * in the preferences file "app_usage_info", which AppUsageInfo reads for the beat report.
 */
public class AdClickEvents {

    private static void count(Context context, String placement) {
        String key = placement + "_adclick_count";
        PreferencesUtil.save(context, "app_usage_info", key, String.valueOf(AppUsageInfo.getCount(context, key) + 1));
    }

    public static void onHomeTopAdClick(Context context) {
        count(context, "hometop");
    }

    public static void onHomeButtonAdClick(Context context) {
        count(context, "homebutton");
    }

    public static void onShareAdClick(Context context) {
        count(context, "share");
    }

    public static void onChargeAdClick(Context context) {
        count(context, "charge");
    }

    public static void onExitAdClick(Context context) {
        count(context, "exit");
    }

    public static void onOtherAdClick(Context context) {
        count(context, "other");
    }
}
