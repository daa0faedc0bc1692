/*
 * Sharpens or softens with a five-point kernel that reads from a copy of the picture, so every
 * output pixel sees only original neighbours. Alpha comes from the centre pixel, and each colour
 * channel is rounded and clamped.
 */
package org.cyvirix.lib.filter.gpu.adjust;

import org.cyvirix.lib.filter.gpu.father.GPUImageFilter;

/**
 * Sharpens (sharpness above 0) or softens (below 0) with the kernel centre * (1 + 4s) minus s
 * times each of the four direct neighbours. Edge pixels reuse their nearest neighbour.
 */
public class GPUImageSharpenFilter extends GPUImageFilter {
    private float sharpness;

    public GPUImageSharpenFilter(float sharpness) {
        this.sharpness = sharpness;
    }

    public void setSharpness(float sharpness) {
        this.sharpness = sharpness;
    }

    @Override
    protected void filterPixels(int[] px, int w, int h) {
        // Reading from the clone keeps pixels already written in this pass from feeding into later
        // ones.
        int[] in = px.clone();
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int c = in[y * w + x];
                int left = in[y * w + Math.max(x - 1, 0)];
                int right = in[y * w + Math.min(x + 1, w - 1)];
                int top = in[Math.max(y - 1, 0) * w + x];
                int bottom = in[Math.min(y + 1, h - 1) * w + x];
                int out = c & 0xff000000;
                // Shifts 0, 8 and 16 cover blue, green and red; alpha at bit 24 was already copied
                // into out.
                for (int shift = 0; shift < 24; shift += 8) {
                    float sum = ((left >> shift) & 255) + ((right >> shift) & 255)
                            + ((top >> shift) & 255) + ((bottom >> shift) & 255);
                    // At sharpness 0.5, a centre of 100 with neighbours summing to 320 gives 300 -
                    // 160 = 140.
                    float v = ((c >> shift) & 255) * (1f + 4f * sharpness) - sum * sharpness;
                    out |= clamp255(Math.round(v)) << shift;
                }
                px[y * w + x] = out;
            }
        }
    }
}
