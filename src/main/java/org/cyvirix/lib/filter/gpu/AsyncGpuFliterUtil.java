package org.cyvirix.lib.filter.gpu;

import android.graphics.Bitmap;

import org.cyvirix.lib.filter.gpu.father.GPUImageFilter;

/**
 * Synchronous filtering on the CPU.
 */
public class AsyncGpuFliterUtil {

    /**
     * Returns a new bitmap holding src filtered by filter, or null when src is missing or
     * recycled.
     */
    public static Bitmap filter(Bitmap src, GPUImageFilter filter) {
        if (src == null || src.isRecycled()) {
            return null;
        }
        return filter.apply(src);
    }

    /**
     * Filters hold no textures or other native resources on the CPU, so there is nothing to free.
     */
    public static void recycleTexture(GPUImageFilter filter, boolean recycle) {
    }
}
