package com.miribex.libsquare.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;

import com.miribex.libsquare.manager.res.border.BorderRes;

import org.cyvirix.instafilter.GpuFilterUtils;
import org.cyvirix.instafilter.resource.GPUFilterRes;
import org.cyvirix.lib.filter.gpu.GPUFilterType;
import org.cyvirix.lib.filter.gpu.father.GPUImageFilter;
import org.cyvirix.lib.filter.gpu.father.GPUImageTwoInputFilter;
import org.cyvirix.lib.filter.listener.OnPostFilteredListener;
import org.cyvirix.lib.resource.WBImageRes;
import org.cyvirix.lib.resource.WBRes;

/**
 * Makes the picture that the square views show: a copy of the source with the filter resource's
 * filter (a blend type blends the resource's image in), then the vignette resource's filter, then
 * the overlay on top (an image stretched over the picture, or a border of pieces). Any of the
 * three may be null. The result, a new bitmap, is handed to the listener on the main looper; the
 * source is left as it is.
 */
public class FilterProcessor {

    public static void process(Context context, Bitmap src, WBRes filter, WBRes vignette, WBRes overlay,
                               final OnPostFilteredListener listener) {
        final Bitmap result = apply(context, src, filter, vignette, overlay);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.postFiltered(result);
            }
        });
    }

    /** The composed picture, made at once on the calling thread; null without a source. */
    public static Bitmap apply(Context context, Bitmap src, WBRes filter, WBRes vignette, WBRes overlay) {
        if (src == null || src.isRecycled()) {
            return null;
        }
        Bitmap out = src.copy(Bitmap.Config.ARGB_8888, true);
        out = filtered(context, out, filter);
        out = filtered(context, out, vignette);
        if (overlay instanceof BorderRes) {
            ((BorderRes) overlay).drawOn(new Canvas(out), out.getWidth(), out.getHeight());
        } else if (overlay instanceof WBImageRes) {
            Bitmap image = ((WBImageRes) overlay).getLocalImageBitmap();
            if (image != null) {
                new Canvas(out).drawBitmap(image, null, new Rect(0, 0, out.getWidth(), out.getHeight()),
                        new Paint(Paint.FILTER_BITMAP_FLAG));
                image.recycle();
            }
        }
        return out;
    }

    private static Bitmap filtered(Context context, Bitmap bitmap, WBRes res) {
        if (!(res instanceof GPUFilterRes)) {
            return bitmap;
        }
        GPUFilterType type = ((GPUFilterRes) res).getFilterType();
        if (type == null || type == GPUFilterType.NOFILTER) {
            return bitmap;
        }
        GPUImageFilter gpuFilter = GpuFilterUtils.createFilter(context, type);
        Bitmap layer = gpuFilter instanceof GPUImageTwoInputFilter ? ((GPUFilterRes) res).getLayerBitmap() : null;
        if (layer != null) {
            ((GPUImageTwoInputFilter) gpuFilter).setBitmap(layer);
        }
        Bitmap result = GpuFilterUtils.filterBitmapWith(bitmap, gpuFilter);
        if (layer != null) {
            layer.recycle();
        }
        if (result == null) {
            return bitmap;
        }
        if (result != bitmap) {
            bitmap.recycle();
        }
        return result;
    }
}
