package org.cyvirix.instafilter.resource;

import android.graphics.Bitmap;

import org.cyvirix.lib.filter.gpu.GPUFilterType;

/**
 * A filter preset of a filter list (see GPUFilterRes).
 */
public class FilterRes extends GPUFilterRes {

    /** The filters the filter lists offer, each a type whose name says what it does. */
    public static final GPUFilterType[] OFFERED_TYPES = {GPUFilterType.NOFILTER, GPUFilterType.GRAYSCALE,
            GPUFilterType.SEPIA, GPUFilterType.CONTRAST, GPUFilterType.GAMMA, GPUFilterType.HUE, GPUFilterType.INVERT,
            GPUFilterType.VIGNETTE, GPUFilterType.VIGNETTE_GRAYSCALE, GPUFilterType.VIGNETTE_CONTRAST,
            GPUFilterType.GSBLUR};

    /** "VIGNETTE_GRAYSCALE" reads "Vignette grayscale"; NOFILTER reads "Original". */
    public static String label(GPUFilterType type) {
        if (type == GPUFilterType.NOFILTER) {
            return "Original";
        }
        String text = type.name().replace('_', ' ').toLowerCase();
        return Character.toUpperCase(text.charAt(0)) + text.substring(1);
    }

    /**
     * The picture that a blend type blends in, newly decoded; the caller owns it.
     */
    public Bitmap getBlendBitmap() {
        return getLayerBitmap();
    }
}
