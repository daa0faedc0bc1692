package org.cyvirix.lib.filter.gpu.blend;

import android.graphics.Bitmap;

import org.cyvirix.lib.filter.gpu.GPUFilterType;
import org.cyvirix.lib.filter.gpu.adjust.GPUImageHueFilter;
import org.cyvirix.lib.filter.gpu.father.GPUImageTwoInputFilter;

/**
 * Screen-blends a light-leak bitmap over the input. setHue turns the leak's hue by that many
 * degrees; setLightLeakScale (0..0.5) zooms into the leak's centre, showing the middle
 * (1 - scale) part of it, so 0.5 doubles its size. The strength is the filter's mix.
 */
public class GPUImageLightLeakBlendFilter extends GPUImageTwoInputFilter {
    private float hue;
    private float lightLeakScale;

    public GPUImageLightLeakBlendFilter() {
        super(GPUFilterType.BLEND_SCREEN);
    }

    public void setHue(float hue) {
        this.hue = hue;
    }

    public void setLightLeakScale(float lightLeakScale) {
        this.lightLeakScale = lightLeakScale;
    }

    @Override
    protected int[] overlayPixels(Bitmap layer, int w, int h) {
        int cw = Math.max(1, Math.round(layer.getWidth() * (1f - lightLeakScale)));
        int ch = Math.max(1, Math.round(layer.getHeight() * (1f - lightLeakScale)));
        Bitmap crop = Bitmap.createBitmap(layer, (layer.getWidth() - cw) / 2, (layer.getHeight() - ch) / 2, cw, ch);
        int[] over = super.overlayPixels(crop, w, h);
        if (crop != layer) {
            crop.recycle();
        }
        if (hue % 360f != 0f) {
            for (int i = 0; i < over.length; i++) {
                over[i] = GPUImageHueFilter.rotateHue(over[i], hue);
            }
        }
        return over;
    }
}
