package org.cyvirix.instafilter;

import android.graphics.Bitmap;

import org.cyvirix.lib.filter.gpu.father.GPUImageFilter;
import org.cyvirix.lib.filter.listener.OnPostFilteredListener;

/**
 * Short form of GpuFilterUtils.filterBitmapWithListener.
 */
public class d {
    public static void a(Bitmap src, GPUImageFilter filter, OnPostFilteredListener listener) {
        GpuFilterUtils.filterBitmapWithListener(src, filter, listener);
    }
}
