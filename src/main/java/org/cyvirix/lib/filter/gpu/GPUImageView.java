package org.cyvirix.lib.filter.gpu;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import org.cyvirix.lib.filter.gpu.father.GPUImageFilter;

/**
 * Shows a picture through a filter. The filter runs on the CPU whenever the picture or the filter
 * is set and on requestRender (call it after changing the filter's settings). The view never
 * recycles the picture given to setImage, only the filtered copies it made itself.
 */
public class GPUImageView extends ImageView {
    private Bitmap image;
    private Bitmap rendered;
    private Bitmap renderedFrom;
    private GPUImageFilter filter;

    public GPUImageView(Context context) {
        super(context);
    }

    public GPUImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImage(Bitmap image) {
        this.image = image;
        requestRender();
    }

    public void setFilter(GPUImageFilter filter) {
        this.filter = filter;
        requestRender();
    }

    public GPUImageFilter getFilter() {
        return filter;
    }

    public void requestRender() {
        // rendered is a copy made here only when a filter ran; the caller's pictures stay alive.
        Bitmap old = rendered != renderedFrom ? rendered : null;
        if (image == null || image.isRecycled()) {
            rendered = null;
        } else {
            rendered = filter == null ? image : filter.apply(image);
        }
        renderedFrom = image;
        setImageBitmap(rendered);
        if (old != null && !old.isRecycled()) {
            old.recycle();
        }
    }

    /**
     * Nothing runs in the background, so there is nothing to pause.
     */
    public void onPause() {
    }
}
