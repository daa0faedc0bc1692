/*
 * Reshapes each pixel's luminance with a shadow term that only lifts and a highlight term that
 * only lowers. It then scales red, green and blue by one factor, so their ratios hold until
 * clamped.
 */
package org.cyvirix.lib.filter.gpu.adjust;

import org.cyvirix.lib.filter.gpu.father.GPUImageFilter;

/**
 * Lifts shadows (0 neutral .. 1 strongest) and pulls down highlights (1 neutral .. 0 strongest)
 * by reshaping each pixel's luminance and scaling its colour to match.
 */
public class GPUImageHighlightShadowFilter extends GPUImageFilter {
    private float shadows;
    private float highlights;

    public GPUImageHighlightShadowFilter(float shadows, float highlights) {
        this.shadows = shadows;
        this.highlights = highlights;
    }

    public void setShadows(float shadows) {
        this.shadows = shadows;
    }

    public void setHighlights(float highlights) {
        this.highlights = highlights;
    }

    @Override
    protected int filterColor(int c) {
        float r = red(c), g = green(c), b = blue(c);
        double lum = 0.3 * (r + g + b);
        // Black is returned unchanged, which also keeps the division by lum below from dividing by
        // zero.
        if (lum <= 0) {
            return c;
        }
        double shadow = Math.pow(lum, 1.0 / (shadows + 1.0)) - 0.76 * Math.pow(lum, 2.0 / (shadows + 1.0)) - lum;
        shadow = Math.max(0.0, Math.min(1.0, shadow));
        double dark = 1.0 - lum;
        double highlight = 1.0 - (Math.pow(dark, 1.0 / (2.0 - highlights)) - 0.8 * Math.pow(dark, 2.0 / (2.0 - highlights))) - lum;
        highlight = Math.max(-1.0, Math.min(0.0, highlight));
        // k turns the new luminance into a single factor for all three channels; lum 0.2 lifted to
        // 0.25 gives k 1.25.
        float k = (float) ((lum + shadow + highlight) / lum);
        return argb(c >>> 24, r * k, g * k, b * k);
    }
}
