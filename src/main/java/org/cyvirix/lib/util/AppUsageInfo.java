package org.cyvirix.lib.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * Usage figures that the beat service reports: the install channel and the stored counters of
 * app launches and ad clicks per placement. The counters are decimal strings in the
 * preferences file "app_usage_info" (PreferencesUtil), under the same keys as the beat report;
 * an unset counter reads as 0.
 */
public class AppUsageInfo {
    private static final String PREFS = "app_usage_info";

    /** The "UMENG_CHANNEL" meta-data of the application, or null when the manifest has none. */
    public static String getChannelName(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData == null) {
                return null;
            }
            Object channel = info.metaData.get("UMENG_CHANNEL");
            return channel == null ? null : String.valueOf(channel);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    static int getCount(Context context, String key) {
        String value = PreferencesUtil.get(context, PREFS, key);
        return value == null ? 0 : Integer.parseInt(value);
    }

    public static int getLoginCount(Context context) {
        return getCount(context, "login_count");
    }

    public static int getHomeTopAdClickCount(Context context) {
        return getCount(context, "hometop_adclick_count");
    }

    public static int getHomeButtonAdClickCount(Context context) {
        return getCount(context, "homebutton_adclick_count");
    }

    public static int getShareAdClickCount(Context context) {
        return getCount(context, "share_adclick_count");
    }

    public static int getChargeAdClickCount(Context context) {
        return getCount(context, "charge_adclick_count");
    }

    public static int getOtherAdClickCount(Context context) {
        return getCount(context, "other_adclick_count");
    }

    public static int getExitAdClickCount(Context context) {
        return getCount(context, "exit_adclick_count");
    }
}
