/*
 * Applies a gamma curve to red, green and blue through a 256-entry lookup table built once per
 * run, leaving alpha untouched.
 */
package org.cyvirix.lib.filter.gpu.adjust;

import org.cyvirix.lib.filter.gpu.father.GPUImageFilter;

/**
 * Raises each channel to the power gamma: above 1 darkens the mid tones, below 1 lightens them.
 */
public class GPUImageGammaFilter extends GPUImageFilter {
    private float gamma;

    public GPUImageGammaFilter(float gamma) {
        this.gamma = gamma;
    }

    public void setGamma(float gamma) {
        this.gamma = gamma;
    }

    @Override
    protected void filterPixels(int[] px, int w, int h) {
        int[] lut = new int[256];
        for (int v = 0; v < 256; v++) {
            // The table is rebuilt on every run, so a gamma changed by setGamma takes effect on
            // the next run; gamma 2 maps 128 to about 64.
            lut[v] = clamp255(Math.round((float) Math.pow(v / 255.0, gamma) * 255f));
        }
        for (int i = 0; i < px.length; i++) {
            int c = px[i];
            px[i] = (c & 0xff000000) | (lut[(c >> 16) & 255] << 16) | (lut[(c >> 8) & 255] << 8) | lut[c & 255];
        }
    }
}
