package org.cyvirix.lib.filter.gpu.adjust;

import org.cyvirix.lib.filter.gpu.father.GPUImageFilter;

/**
 * Moves each colour away from (saturation above 1) or towards (below 1) its grey luminance
 * (weights 0.2125, 0.7154, 0.0721). 0 gives grey, 1 is neutral.
 */
public class GPUImageSaturationFilter extends GPUImageFilter {
    private float saturation;

    public GPUImageSaturationFilter(float saturation) {
        this.saturation = saturation;
    }

    public void setSaturation(float saturation) {
        this.saturation = saturation;
    }

    @Override
    protected int filterColor(int c) {
        float r = red(c), g = green(c), b = blue(c);
        float lum = 0.2125f * r + 0.7154f * g + 0.0721f * b;
        return argb(c >>> 24, lum + (r - lum) * saturation, lum + (g - lum) * saturation,
                lum + (b - lum) * saturation);
    }
}
