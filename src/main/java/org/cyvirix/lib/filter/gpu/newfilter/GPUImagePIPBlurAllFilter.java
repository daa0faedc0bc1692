package org.cyvirix.lib.filter.gpu.newfilter;

import org.cyvirix.lib.filter.cpu.normal.FastBlurFilter;
import org.cyvirix.lib.filter.gpu.father.GPUImageFilter;

/**
 * Blurs the whole picture. The blur reaches blurSize sampling steps each way; a step is the texel
 * offset (a fraction of the picture's width or height), or one pixel while the offset is unset.
 */
public class GPUImagePIPBlurAllFilter extends GPUImageFilter {
    private float texelWidthOffset;
    private float texelHeightOffset;
    private float blurSize = 1.0f;

    public void setTexelWidthOffset(float texelWidthOffset) {
        this.texelWidthOffset = texelWidthOffset;
    }

    public void setTexelHeightOffset(float texelHeightOffset) {
        this.texelHeightOffset = texelHeightOffset;
    }

    public void setBlurSize(float blurSize) {
        this.blurSize = blurSize;
    }

    @Override
    protected void filterPixels(int[] px, int w, int h) {
        float stepX = texelWidthOffset > 0 ? texelWidthOffset * w : 1f;
        float stepY = texelHeightOffset > 0 ? texelHeightOffset * h : 1f;
        FastBlurFilter.blurPixels(px, w, h, Math.round(blurSize * stepX), Math.round(blurSize * stepY));
    }
}
