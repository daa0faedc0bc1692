/*
 * Creates GPU filters for a filter type through GPUFilterFactory and applies them to bitmaps,
 * either synchronously through AsyncGpuFliterUtil or asynchronously through AsyncGPUFilter23.
 * After filtering, the filter's textures are handed to AsyncGpuFliterUtil.recycleTexture, except
 * in filterBitmapAsyncNoRecycle, which leaves that step to the caller.
 */
package org.cyvirix.instafilter;

import android.content.Context;
import android.graphics.Bitmap;

import org.cyvirix.lib.filter.gpu.AsyncGPUFilter23;
import org.cyvirix.lib.filter.gpu.AsyncGpuFliterUtil;
import org.cyvirix.lib.filter.gpu.GPUFilterFactory;
import org.cyvirix.lib.filter.gpu.GPUFilterType;
import org.cyvirix.lib.filter.gpu.father.GPUImageFilter;
import org.cyvirix.lib.filter.gpu.father.GPUImageTwoInputFilter;
import org.cyvirix.lib.filter.listener.OnPostFilteredListener;

public class GpuFilterUtils {
    public static Bitmap filterBitmap(Context context, Bitmap origin_bitmap, GPUFilterType type) {
        GPUImageFilter filter = createFilter(context, type);
        Bitmap bitmap = filterBitmapWith(origin_bitmap, filter);
        recycleFilter(filter);
        return bitmap;
    }

    /**
     * Applies the filter and then releases it with recycle true, so the filter should not be
     * reused afterwards.
     */
    public static Bitmap filterBitmapWith(Bitmap origin_bitmap, GPUImageFilter filter) {
        return filterBitmapAndRelease(origin_bitmap, filter, true);
    }

    public static Bitmap filterBitmapAndRelease(Bitmap origin_bitmap, GPUImageFilter filter, boolean recycle) {
        Bitmap bitmap = AsyncGpuFliterUtil.filter(origin_bitmap, filter);
        releaseFilter(filter, recycle);
        return bitmap;
    }

    public static GPUImageFilter createFilter(Context context, GPUFilterType type) {
        return GPUFilterFactory.createFilterForType(context, type);
    }

    public static GPUImageFilter createMaskedFilter(Context context, GPUFilterType type, Bitmap bitmap) {
        // The factory result is cast before the null check, so a type whose filter is not
        // two-input throws ClassCastException here.
        GPUImageTwoInputFilter twoInputFilter = (GPUImageTwoInputFilter) GPUFilterFactory.createFilterForType(context, type);
        GPUImageFilter filter = twoInputFilter;
        // Without a factory filter or a usable mask bitmap, a plain GPUImageFilter is returned
        // instead, so callers always get a non-null filter.
        if (filter != null && bitmap != null && !bitmap.isRecycled()) {
            twoInputFilter.setBitmap(bitmap);
        } else {
            filter = new GPUImageFilter();
        }
        return filter;
    }

    public static void filterBitmapAsync(Context context, final Bitmap origin_bitmap, GPUFilterType type, final OnPostFilteredListener listener) {
        final GPUImageFilter filter = createFilter(context, type);
        filterBitmapWithListener(origin_bitmap, filter, listener);
    }

    public static void filterBitmapWithListener(final Bitmap origin_bitmap, final GPUImageFilter filter, final OnPostFilteredListener listener) {
        AsyncGPUFilter23.executeAsyncFilter(origin_bitmap, filter, new OnPostFilteredListener() {
            @Override
            public void postFiltered(Bitmap out_bitmap) {
                // The filter is released before the listener runs, so the listener must not apply
                // it again.
                recycleFilter(filter);
                listener.postFiltered(out_bitmap);
            }
        });
    }

    public static void recycleFilter(GPUImageFilter filter) {
        releaseFilter(filter, true);
    }

    public static void releaseFilter(GPUImageFilter filter, boolean recycle) {
        AsyncGpuFliterUtil.recycleTexture(filter, recycle);
    }

    /**
     * Leaves the filter alive for reuse; the caller releases it later with releaseFilter or
     * recycleFilter.
     */
    public static void filterBitmapAsyncNoRecycle(Bitmap origin_bitmap, GPUImageFilter filter, final OnPostFilteredListener listener) {
        AsyncGPUFilter23.executeAsyncFilter(origin_bitmap, filter, new OnPostFilteredListener() {
            @Override
            public void postFiltered(Bitmap out_bitmap) {
                listener.postFiltered(out_bitmap);
            }
        });
    }
}
