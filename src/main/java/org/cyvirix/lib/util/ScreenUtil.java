package org.cyvirix.lib.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen size and dp/px conversion. Sizes named ...Dp are in density-independent pixels, all
 * other sizes are in pixels. Several names stand for the same value, as the callers spell them.
 */
public class ScreenUtil {

    private static DisplayMetrics metrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    /** dp to px, rounded to the nearest pixel. */
    public static int dip2px(Context context, float dp) {
        return (int) (dp * metrics(context).density + 0.5f);
    }

    public static int dipToPx(Context context, float dp) {
        return dip2px(context, dp);
    }

    public static int dpToPx(Context context, float dp) {
        return dip2px(context, dp);
    }

    public static int dip2pxFromFloat(Context context, float dp) {
        return dip2px(context, dp);
    }

    private static int px2dip(Context context, int px) {
        return (int) (px / metrics(context).density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return metrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return metrics(context).heightPixels;
    }

    public static int getScreenWidthPx(Context context) {
        return getScreenWidth(context);
    }

    public static int getScreenHeightPx(Context context) {
        return getScreenHeight(context);
    }

    public static int getWidth(Context context) {
        return getScreenWidth(context);
    }

    public static int getHeight(Context context) {
        return getScreenHeight(context);
    }

    public static int screenWidth(Context context) {
        return getScreenWidth(context);
    }

    public static int screenHeight(Context context) {
        return getScreenHeight(context);
    }

    public static int screenWidthPx(Context context) {
        return getScreenWidth(context);
    }

    public static int screenHeightPx(Context context) {
        return getScreenHeight(context);
    }

    public static int getScreenWidthDp(Context context) {
        return px2dip(context, getScreenWidth(context));
    }

    public static int getScreenHeightDp(Context context) {
        return px2dip(context, getScreenHeight(context));
    }

    public static int screenWidthDp(Context context) {
        return getScreenWidthDp(context);
    }

    public static int screenHeightDp(Context context) {
        return getScreenHeightDp(context);
    }

    /** The system status bar height in px, 0 where the platform defines none. */
    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * The height given to a bar that slides up from the bottom of an editor (the sticker bar):
     * the full screen height in px, as the other editors size that bar.
     */
    public static int getBottomBarHeight(Context context) {
        return getScreenHeight(context);
    }

    public static int getBottomToolBarHeight(Context context) {
        return getBottomBarHeight(context);
    }
}
