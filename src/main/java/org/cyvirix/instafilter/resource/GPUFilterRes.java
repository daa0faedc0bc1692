package org.cyvirix.instafilter.resource;

import android.graphics.Bitmap;

import org.cyvirix.instafilter.GpuFilterUtils;
import org.cyvirix.lib.filter.gpu.GPUFilterType;
import org.cyvirix.lib.filter.gpu.father.GPUImageFilter;
import org.cyvirix.lib.filter.gpu.father.GPUImageTwoInputFilter;
import org.cyvirix.lib.filter.listener.OnPostFilteredListener;
import org.cyvirix.lib.resource.WBImageRes;
import org.cyvirix.lib.resource.OnIconBitmapReadyListener;

/**
 * A filter choice: a GPUFilterType, plus for two-input (blend) types the picture that is blended
 * in, which is this resource's image. Once a source picture is set, the icon is that picture
 * shown through the filter.
 */
public class GPUFilterRes extends WBImageRes {
    private GPUFilterType filterType = GPUFilterType.NOFILTER;
    private Bitmap srcBitmap;
    private Bitmap iconBitmap;

    public GPUFilterType getFilterType() {
        return filterType;
    }

    public void setFilterType(GPUFilterType filterType) {
        this.filterType = filterType;
    }

    /**
     * The picture that icons show filtered. It is not recycled here.
     */
    public void setSrcBitmap(Bitmap srcBitmap) {
        this.srcBitmap = srcBitmap;
    }

    /**
     * A newly decoded copy of the image to blend in; the caller owns it. null when there is none.
     */
    public Bitmap getLayerBitmap() {
        return getLocalImageBitmap();
    }

    /**
     * Without a source picture this hands over the icon file. With one, the callback later gets
     * the source filtered by this type (a blend type blends this resource's image in), on the
     * main looper; that icon is kept for later calls until recycleIcon.
     */
    @Override
    public void getAsyncIconBitmap(final OnIconBitmapReadyListener callback) {
        if (srcBitmap == null || srcBitmap.isRecycled()) {
            super.getAsyncIconBitmap(callback);
            return;
        }
        if (iconBitmap != null && !iconBitmap.isRecycled()) {
            callback.onIconBitmapReady(iconBitmap);
            return;
        }
        GPUImageFilter filter = GpuFilterUtils.createFilter(context, filterType);
        final Bitmap layer = filter instanceof GPUImageTwoInputFilter ? getLayerBitmap() : null;
        if (layer != null) {
            ((GPUImageTwoInputFilter) filter).setBitmap(layer);
        }
        GpuFilterUtils.filterBitmapWithListener(srcBitmap, filter, new OnPostFilteredListener() {
            @Override
            public void postFiltered(Bitmap bitmap) {
                if (layer != null) {
                    layer.recycle();
                }
                iconBitmap = bitmap;
                callback.onIconBitmapReady(bitmap);
            }
        });
    }

    /**
     * Recycles the filtered icon; the next getAsyncIconBitmap makes a new one.
     */
    public void recycleIcon() {
        if (iconBitmap != null && !iconBitmap.isRecycled()) {
            iconBitmap.recycle();
        }
        iconBitmap = null;
    }
}
