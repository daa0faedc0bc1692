package org.cyvirix.lib.filter.cpu;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import org.cyvirix.lib.filter.cpu.normal.FastBlurFilter;
import org.cyvirix.lib.filter.listener.OnPostFilteredListener;

/**
 * Applies a CPUFilterType to a copy of a bitmap; the input is not changed.
 */
public class AsyncCPUFilter {

    public static Bitmap filter(Context context, Bitmap src, CPUFilterType type) {
        Bitmap copy = src.copy(Bitmap.Config.ARGB_8888, true);
        if (type == CPUFilterType.BLUR) {
            return FastBlurFilter.blur(copy, 20, true);
        }
        return copy;
    }

    /**
     * Computes the result now and posts it to listener on the main looper.
     */
    public static void executeAsyncFilter(Context context, Bitmap src, CPUFilterType type, final OnPostFilteredListener listener) {
        final Bitmap result = filter(context, src, type);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.postFiltered(result);
            }
        });
    }
}
