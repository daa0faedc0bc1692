package org.cyvirix.lib.filter.gpu.core;

import android.graphics.Bitmap;

import java.util.List;

import org.cyvirix.lib.filter.gpu.father.GPUImageFilter;

/**
 * Applies filters to a bitmap on the CPU.
 */
public class GPUImage {

    public interface ResponseListener {
        void response(Object item);
    }

    /**
     * Applies each filter on its own to bitmap and hands each result, in list order, to
     * listener on the calling thread. bitmap itself is not changed.
     */
    public static void getBitmapForMultipleFilters(Bitmap bitmap, List<GPUImageFilter> filters, ResponseListener listener) {
        for (GPUImageFilter filter : filters) {
            listener.response(filter.apply(bitmap));
        }
    }
}
