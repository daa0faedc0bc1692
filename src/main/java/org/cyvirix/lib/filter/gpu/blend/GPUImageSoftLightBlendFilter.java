package org.cyvirix.lib.filter.gpu.blend;

import org.cyvirix.lib.filter.gpu.GPUFilterType;
import org.cyvirix.lib.filter.gpu.father.GPUImageTwoInputFilter;

/**
 * Soft-light blend of the bitmap given to setBitmap over the input.
 */
public class GPUImageSoftLightBlendFilter extends GPUImageTwoInputFilter {
    public GPUImageSoftLightBlendFilter() {
        super(GPUFilterType.BLEND_SOFT_LIGHT);
    }
}
