package org.cyvirix.lib.filter.gpu.adjust;

import org.cyvirix.lib.filter.gpu.father.GPUImageFilter;

/**
 * White balance. temperature is in kelvin (5000 is neutral; lower is cooler, higher warmer): the
 * picture is mixed towards or away from a warm overlay of (0.93, 0.54, 0). tint (0 is neutral,
 * -200 green .. 200 magenta) moves the Q chroma of YIQ.
 */
public class GPUImageWhiteBalanceFilter extends GPUImageFilter {
    private float temperature;
    private float tint;

    public GPUImageWhiteBalanceFilter(float temperature, float tint) {
        this.temperature = temperature;
        this.tint = tint;
    }

    public void setTint(float tint) {
        this.tint = tint;
    }

    @Override
    protected int filterColor(int c) {
        float warm = temperature < 5000f ? 0.0004f * (temperature - 5000f) : 0.00006f * (temperature - 5000f);
        float r = red(c), g = green(c), b = blue(c);
        float y = 0.299f * r + 0.587f * g + 0.114f * b;
        float i = 0.596f * r - 0.274f * g - 0.322f * b;
        float q = 0.212f * r - 0.523f * g + 0.311f * b;
        q = Math.max(-0.5226f, Math.min(0.5226f, q + tint / 100f * 0.5226f * 0.1f));
        float[] rgb = {y + 0.956f * i + 0.621f * q, y - 0.272f * i - 0.647f * q, y - 1.105f * i + 1.702f * q};
        float[] filter = {0.93f, 0.54f, 0f};
        for (int k = 0; k < 3; k++) {
            float v = rgb[k];
            float over = v < 0.5f ? 2f * v * filter[k] : 1f - 2f * (1f - v) * (1f - filter[k]);
            rgb[k] = v + (over - v) * warm;
        }
        return argb(c >>> 24, rgb[0], rgb[1], rgb[2]);
    }
}
