package org.cyvirix.lib.filter.gpu.newfilter;

import org.cyvirix.lib.filter.cpu.normal.FastBlurFilter;
import org.cyvirix.lib.filter.gpu.father.GPUImageFilter;

/**
 * Skin smoothing: a blur of radius step * beautyLevel pixels, mixed into the picture by mix2
 * (0 keeps the picture, 1 gives the full blur).
 */
public class GPUImageSmoothFilter extends GPUImageFilter {
    private final int step;
    private int beautyLevel = 1;
    private float mix2 = 1.0f;

    public GPUImageSmoothFilter(int step) {
        this.step = step;
    }

    public void setMix2(float mix2) {
        this.mix2 = mix2;
    }

    public void setBeautyLevel(int beautyLevel) {
        this.beautyLevel = beautyLevel;
    }

    @Override
    protected void filterPixels(int[] px, int w, int h) {
        int[] in = px.clone();
        int r = step * beautyLevel;
        FastBlurFilter.blurPixels(px, w, h, r, r);
        for (int i = 0; i < px.length; i++) {
            px[i] = lerp(in[i], px[i], mix2);
        }
    }
}
