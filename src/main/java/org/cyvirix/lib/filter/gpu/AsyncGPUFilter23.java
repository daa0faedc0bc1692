package org.cyvirix.lib.filter.gpu;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import org.cyvirix.lib.filter.gpu.father.GPUImageFilter;
import org.cyvirix.lib.filter.listener.OnPostFilteredListener;

/**
 * Filters a bitmap and delivers the result later, on the main looper.
 */
public class AsyncGPUFilter23 {

    /**
     * Computes src filtered by filter now and posts it to listener on the main looper. The
     * result is null when src is missing or recycled.
     */
    public static void executeAsyncFilter(Bitmap src, GPUImageFilter filter, final OnPostFilteredListener listener) {
        final Bitmap result = AsyncGpuFliterUtil.filter(src, filter);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.postFiltered(result);
            }
        });
    }
}
