package org.cyvirix.lib.l;

import android.content.Context;

/** Screen measures in pixels. */
public class c {

    /** dp to px, rounded: 20dp at density 3 gives 60. */
    public static int a(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** Screen width in px. */
    public static int c(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
