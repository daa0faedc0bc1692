package org.cyvirix.lib.filter.gpu.adjust;

import org.cyvirix.lib.filter.gpu.father.GPUImageFilter;

/**
 * Turns every colour's hue by a number of degrees, keeping its luma, by rotating the chroma
 * (I, Q) plane of the YIQ colour space.
 */
public class GPUImageHueFilter extends GPUImageFilter {
    private float hue;

    public GPUImageHueFilter(float hue) {
        this.hue = hue;
    }

    public void setHue(float hue) {
        this.hue = hue;
    }

    @Override
    protected int filterColor(int c) {
        return rotateHue(c, hue);
    }

    public static int rotateHue(int c, float degrees) {
        float r = red(c), g = green(c), b = blue(c);
        float y = 0.299f * r + 0.587f * g + 0.114f * b;
        float i = 0.595716f * r - 0.274453f * g - 0.321263f * b;
        float q = 0.211456f * r - 0.522591f * g + 0.311135f * b;
        double angle = Math.atan2(q, i) - Math.toRadians(degrees % 360f);
        double chroma = Math.sqrt(i * i + q * q);
        i = (float) (chroma * Math.cos(angle));
        q = (float) (chroma * Math.sin(angle));
        return argb(c >>> 24, y + 0.9563f * i + 0.6210f * q, y - 0.2721f * i - 0.6474f * q,
                y - 1.1070f * i + 1.7046f * q);
    }
}
