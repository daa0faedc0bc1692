/*
 * Changes contrast per pixel around mid grey and keeps alpha; the base class calls filterColor
 * once for each pixel.
 */
package org.cyvirix.lib.filter.gpu.adjust;

import org.cyvirix.lib.filter.gpu.father.GPUImageFilter;

/**
 * Scales each channel's distance from mid grey: (c - 0.5) * contrast + 0.5. 1 is neutral.
 */
public class GPUImageContrastFilter extends GPUImageFilter {
    private float contrast;

    public GPUImageContrastFilter(float contrast) {
        this.contrast = contrast;
    }

    public void setContrast(float contrast) {
        this.contrast = contrast;
    }

    @Override
    protected int filterColor(int c) {
        // Red 0.8 at contrast 2 gives 1.1, which argb clamps to 255; contrast 0 turns every
        // channel into flat 0.5 grey.
        return argb(c >>> 24, (red(c) - 0.5f) * contrast + 0.5f,
                (green(c) - 0.5f) * contrast + 0.5f, (blue(c) - 0.5f) * contrast + 0.5f);
    }
}
