package org.cyvirix.lib.filter.gpu.vignette;

import org.cyvirix.lib.filter.gpu.father.GPUImageFilter;
import org.cyvirix.lib.filter.gpu.father.GPUImageTwoInputFilter;

/**
 * Darkens towards the edges: with d the distance of a pixel from the centre (0.5, 0.5) in
 * coordinates where the picture is 1 x 1, the colour moves to black by smoothstep(start, end, d).
 * start is 0.3 and end 0.75 unless set.
 */
public class GPUImageVignetteFilter extends GPUImageFilter {
    private float vignetteStart = 0.3f;
    private float vignetteEnd = 0.75f;

    public void setVignetteStart(float vignetteStart) {
        this.vignetteStart = vignetteStart;
    }

    @Override
    protected void filterPixels(int[] px, int w, int h) {
        for (int y = 0; y < h; y++) {
            float dy = (y + 0.5f) / h - 0.5f;
            for (int x = 0; x < w; x++) {
                float dx = (x + 0.5f) / w - 0.5f;
                float d = (float) Math.sqrt(dx * dx + dy * dy);
                float keep = 1f - GPUImageTwoInputFilter.smoothstep(vignetteStart, vignetteEnd, d);
                int c = px[y * w + x];
                px[y * w + x] = argb(c >>> 24, red(c) * keep, green(c) * keep, blue(c) * keep);
            }
        }
    }
}
