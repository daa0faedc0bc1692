package org.cyvirix.lib.filter.gpu.adjust;

import org.cyvirix.lib.filter.gpu.father.GPUImageFilter;

/**
 * Adds brightness (-1..1, 0 leaves the picture as it is) to each colour channel.
 */
public class GPUImageBrightnessFilter extends GPUImageFilter {
    private float brightness;

    public GPUImageBrightnessFilter(float brightness) {
        this.brightness = brightness;
    }

    public void setBrightness(float brightness) {
        this.brightness = brightness;
    }

    @Override
    protected int filterColor(int c) {
        return argb(c >>> 24, red(c) + brightness, green(c) + brightness, blue(c) + brightness);
    }
}
