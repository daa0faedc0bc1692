package org.cyvirix.libcommoncollage.activity;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.cyvirix.lib.http.ServerUrls;

/**
 * Settings the host app gives the collage screens before starting them, and the address of the
 * online background list.
 */
public class CollageConfig {
    /** Ads are shown. */
    public static boolean enabled = false;
    /** Longer side, in pixels, of the saved collage. */
    public static int imageQuality = 960;
    /** Crop the photos to the smaller sizes (low-memory devices). */
    public static boolean useSmallSize = false;

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * The background list (JSON, see CacheUtil) with query appended: the photolab store's list,
     * whose cache file it shares.
     */
    public static String getBgUrl(String query) {
        return ServerUrls.base() + "/photolab/list.json" + query;
    }
}
