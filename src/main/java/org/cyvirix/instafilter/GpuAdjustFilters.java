/*
 * Applies a single GPU color adjustment to a bitmap asynchronously. Every method follows one
 * pattern: it wraps one adjustment filter built from the given float in a list, passes that list
 * to GPUImage.getBitmapForMultipleFilters, and forwards the Object it responds with to the
 * listener as a Bitmap. The float reaches the filter constructor unchanged, so any mapping from
 * slider values has to happen before the call.
 */
package org.cyvirix.instafilter;

import android.graphics.Bitmap;

import java.util.LinkedList;
import java.util.List;

import org.cyvirix.lib.filter.gpu.adjust.GPUImageBrightnessFilter;
import org.cyvirix.lib.filter.gpu.adjust.GPUImageContrastFilter;
import org.cyvirix.lib.filter.gpu.adjust.GPUImageExposureFilter;
import org.cyvirix.lib.filter.gpu.adjust.GPUImageSaturationFilter;
import org.cyvirix.lib.filter.gpu.adjust.GPUImageSharpenFilter;
import org.cyvirix.lib.filter.gpu.adjust.GPUImageWhiteBalanceFilter;
import org.cyvirix.lib.filter.gpu.core.GPUImage;
import org.cyvirix.lib.filter.gpu.father.GPUImageFilter;
import org.cyvirix.lib.filter.listener.OnPostFilteredListener;

public class GpuAdjustFilters {
    /**
     * Brightness filter over the whole image; the result arrives only through listener, never as a
     * return value.
     */
    public static void applyBrightness(final Bitmap origin_bitmap, float bright, final OnPostFilteredListener listener) {
        final List<GPUImageFilter> filters = new LinkedList<GPUImageFilter>();
        filters.add(new GPUImageBrightnessFilter(bright));
        // The response is typed Object, so a non-Bitmap result would fail the cast inside the
        // callback before the listener sees it.
        GPUImage.getBitmapForMultipleFilters(origin_bitmap, filters, new GPUImage.ResponseListener() {
            @Override
            public void response(Object bitmap) {
                listener.postFiltered((Bitmap) bitmap);
            }
        });
    }

    /**
     * Same flow with a contrast filter; only the filter class differs from applyBrightness.
     */
    public static void applyContrast(final Bitmap origin_bitmap, float contrast, final OnPostFilteredListener listener) {
        final List<GPUImageFilter> filters = new LinkedList<GPUImageFilter>();
        filters.add(new GPUImageContrastFilter(contrast));
        GPUImage.getBitmapForMultipleFilters(origin_bitmap, filters, new GPUImage.ResponseListener() {
            @Override
            public void response(Object bitmap) {
                listener.postFiltered((Bitmap) bitmap);
            }
        });
    }

    /**
     * Saturation variant; the filter list is built fresh on each call, so no list is shared
     * between concurrent requests.
     */
    public static void applySaturation(final Bitmap origin_bitmap, float saturation, final OnPostFilteredListener listener) {
        final List<GPUImageFilter> filters = new LinkedList<GPUImageFilter>();
        filters.add(new GPUImageSaturationFilter(saturation));
        GPUImage.getBitmapForMultipleFilters(origin_bitmap, filters, new GPUImage.ResponseListener() {
            @Override
            public void response(Object bitmap) {
                listener.postFiltered((Bitmap) bitmap);
            }
        });
    }

    /**
     * Exposure variant of the same single-filter pipeline.
     */
    public static void applyExposure(final Bitmap origin_bitmap, float expousure, final OnPostFilteredListener listener) {
        final List<GPUImageFilter> filters = new LinkedList<GPUImageFilter>();
        filters.add(new GPUImageExposureFilter(expousure));
        GPUImage.getBitmapForMultipleFilters(origin_bitmap, filters, new GPUImage.ResponseListener() {
            @Override
            public void response(Object bitmap) {
                listener.postFiltered((Bitmap) bitmap);
            }
        });
    }

    /**
     * Only the temperature varies here; the white balance filter's second argument is fixed at 0.
     */
    public static void applyWhiteBalance(final Bitmap origin_bitmap, float temp, final OnPostFilteredListener listener) {
        final List<GPUImageFilter> filters = new LinkedList<GPUImageFilter>();
        filters.add(new GPUImageWhiteBalanceFilter(temp, 0));
        GPUImage.getBitmapForMultipleFilters(origin_bitmap, filters, new GPUImage.ResponseListener() {
            @Override
            public void response(Object bitmap) {
                listener.postFiltered((Bitmap) bitmap);
            }
        });
    }

    /**
     * Sharpen variant; listener must be non-null when the callback fires, since no method here
     * checks it.
     */
    public static void applySharpen(final Bitmap origin_bitmap, float sharpen, final OnPostFilteredListener listener) {
        final List<GPUImageFilter> filters = new LinkedList<GPUImageFilter>();
        filters.add(new GPUImageSharpenFilter(sharpen));
        GPUImage.getBitmapForMultipleFilters(origin_bitmap, filters, new GPUImage.ResponseListener() {
            @Override
            public void response(Object bitmap) {
                listener.postFiltered((Bitmap) bitmap);
            }
        });
    }
}
