package org.cyvirix.lib.bitmap.output.share;

import android.content.Context;

public class ShareTextUtil {

    /** The text sent with a share: the app label and its store page. */
    public static String getShareText(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager())
                + " https://play.google.com/store/apps/details?id=" + context.getPackageName();
    }
}
