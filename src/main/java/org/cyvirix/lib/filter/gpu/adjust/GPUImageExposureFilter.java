/*
 * Brightens or darkens each pixel by a power-of-two factor, computed once in setExposure so
 * filterColor only multiplies.
 */
package org.cyvirix.lib.filter.gpu.adjust;

import org.cyvirix.lib.filter.gpu.father.GPUImageFilter;

/**
 * Multiplies each channel by 2^exposure (exposure in stops, 0 is neutral).
 */
public class GPUImageExposureFilter extends GPUImageFilter {
    private float factor;

    public GPUImageExposureFilter(float exposure) {
        setExposure(exposure);
    }

    public void setExposure(float exposure) {
        // Exposure 1 gives a factor of 2 and -1 gives 0.5; any overflow is clamped by argb.
        this.factor = (float) Math.pow(2.0, exposure);
    }

    @Override
    protected int filterColor(int c) {
        return argb(c >>> 24, red(c) * factor, green(c) * factor, blue(c) * factor);
    }
}
