/*
 * Static helpers that apply a CPU filter type to a bitmap through AsyncCPUFilter, either returning
 * the filtered bitmap or delivering it to a listener.
 */
package org.cyvirix.instafilter;

import android.content.Context;
import android.graphics.Bitmap;

import org.cyvirix.lib.filter.cpu.AsyncCPUFilter;
import org.cyvirix.lib.filter.cpu.CPUFilterType;
import org.cyvirix.lib.filter.listener.OnPostFilteredListener;

/**
 * CPU滤镜工具类
 */
public class CpuFilterUtils {
    /**
     * 滤镜化的图片，返回成功滤镜化后的图片
     */
    public static Bitmap filterBitmap(final Context context,final Bitmap cpu_origin_bitmap, CPUFilterType type) {
        return AsyncCPUFilter.filter(context,cpu_origin_bitmap, type);
    }

    /**
     * 滤镜化的图片
     * @param cpu_origin_bitmap 输入图片
     * @param type  滤镜类型
     * @param listener  监听器
     */
    public static void filterBitmapAsync(final Context context,final Bitmap cpu_origin_bitmap, CPUFilterType type, final OnPostFilteredListener listener) {
        // The wrapper forwards the result unchanged, so listener must be non-null by the time the
        // filter finishes.
        AsyncCPUFilter.executeAsyncFilter(context,cpu_origin_bitmap, type, new OnPostFilteredListener() {
            @Override
            public void postFiltered(Bitmap out_bitmap) {
                listener.postFiltered(out_bitmap);
            }
        });
    }
}
