package org.cyvirix.instafilter.resource;

import android.graphics.Bitmap;

/**
 * A filter preset of a filter list (see GPUFilterRes).
 */
public class FilterRes extends GPUFilterRes {

    /**
     * The picture that a blend type blends in, newly decoded; the caller owns it.
     */
    public Bitmap getBlendBitmap() {
        return getLayerBitmap();
    }
}
