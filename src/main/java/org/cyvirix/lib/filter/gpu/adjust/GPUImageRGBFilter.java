/*
 * Scales each pixel's red, green and blue by three separate factors. The no-argument constructor
 * starts at 1, 1, 1, so the picture stays unchanged until a setter runs.
 */
package org.cyvirix.lib.filter.gpu.adjust;

import org.cyvirix.lib.filter.gpu.father.GPUImageFilter;

/**
 * Multiplies the red, green and blue channels by their own factors (1 is neutral).
 */
public class GPUImageRGBFilter extends GPUImageFilter {
    private float red;
    private float green;
    private float blue;

    public GPUImageRGBFilter() {
        this(1.0f, 1.0f, 1.0f);
    }

    public GPUImageRGBFilter(float red, float green, float blue) {
        this.red = red;
        this.green = green;
        this.blue = blue;
    }

    public void setRed(float red) {
        this.red = red;
    }

    public void setGreen(float green) {
        this.green = green;
    }

    public void setBlue(float blue) {
        this.blue = blue;
    }

    @Override
    protected int filterColor(int c) {
        // Factors above 1 can overflow, and argb clamps the result, so red 0.6 times 2 ends at
        // 255.
        return argb(c >>> 24, red(c) * red, green(c) * green, blue(c) * blue);
    }
}
