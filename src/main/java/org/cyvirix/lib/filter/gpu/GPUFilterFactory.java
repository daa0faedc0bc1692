/*
 * createFilterForType is the only public entry. Explicit cases fix the types that have their own
 * class or an inline per-pixel filterColor override, and the default branch works out the rest
 * from the constant's name. A VIGNETTE_x type recurses once, through vignetteInner, for its inner
 * filter and groups it ahead of a GPUImageVignetteFilter. Every branch builds a new instance, so
 * no two callers share one filter.
 */
package org.cyvirix.lib.filter.gpu;

import android.content.Context;

import java.util.ArrayList;

import org.cyvirix.lib.filter.gpu.adjust.GPUImageBrightnessFilter;
import org.cyvirix.lib.filter.gpu.adjust.GPUImageContrastFilter;
import org.cyvirix.lib.filter.gpu.adjust.GPUImageExposureFilter;
import org.cyvirix.lib.filter.gpu.adjust.GPUImageGammaFilter;
import org.cyvirix.lib.filter.gpu.adjust.GPUImageHighlightShadowFilter;
import org.cyvirix.lib.filter.gpu.adjust.GPUImageHueFilter;
import org.cyvirix.lib.filter.gpu.adjust.GPUImageRGBFilter;
import org.cyvirix.lib.filter.gpu.adjust.GPUImageSaturationFilter;
import org.cyvirix.lib.filter.gpu.adjust.GPUImageSharpenFilter;
import org.cyvirix.lib.filter.gpu.adjust.GPUImageWhiteBalanceFilter;
import org.cyvirix.lib.filter.gpu.blend.GPUImageSoftLightBlendFilter;
import org.cyvirix.lib.filter.gpu.father.GPUImageFilter;
import org.cyvirix.lib.filter.gpu.father.GPUImageFilterGroup;
import org.cyvirix.lib.filter.gpu.father.GPUImageTwoInputFilter;
import org.cyvirix.lib.filter.gpu.newfilter.GPUImagePIPBlurAllFilter;
import org.cyvirix.lib.filter.gpu.vignette.GPUImageVignetteFilter;

/**
 * Makes a new filter for a GPUFilterType. Types whose name says what they do get that filter,
 * with the usual default strength (contrast 1.2, gamma 1.2, hue 90 degrees, the others neutral);
 * VIGNETTE_x is x followed by the vignette; every BLEND_* type gives a two-input filter in that
 * blend mode. Every other type, the named looks included, gives the identity GPUImageFilter.
 */
public class GPUFilterFactory {

    public static GPUImageFilter createFilterForType(Context context, GPUFilterType type) {
        // A null type yields the identity filter instead of throwing.
        if (type == null) {
            return new GPUImageFilter();
        }
        switch (type) {
            case BRIGHTNESS:
                return new GPUImageBrightnessFilter(0.0f);
            case CONTRAST:
                return new GPUImageContrastFilter(1.2f);
            case SATURATION:
                return new GPUImageSaturationFilter(1.0f);
            // Saturation 0 removes all colour, which is how grayscale is made here.
            case GRAYSCALE:
                return new GPUImageSaturationFilter(0.0f);
            case EXPOSURE:
                return new GPUImageExposureFilter(0.0f);
            case GAMMA:
                return new GPUImageGammaFilter(1.2f);
            case SHARPEN:
                return new GPUImageSharpenFilter(0.0f);
            case HUE:
                return new GPUImageHueFilter(90.0f);
            case WHITE_BALANCE:
                return new GPUImageWhiteBalanceFilter(5000.0f, 0.0f);
            case HIGHLIGHT_SHADOW:
                return new GPUImageHighlightShadowFilter(0.0f, 1.0f);
            case RGB:
                return new GPUImageRGBFilter();
            case GSBLUR:
                return new GPUImagePIPBlurAllFilter();
            case SEPIA:
                // Mixes all three input channels into each output channel, with alpha kept from
                // the top byte: pure red (255,0,0) becomes about (100, 89, 69).
                return new GPUImageFilter() {
                    @Override
                    protected int filterColor(int c) {
                        float r = red(c), g = green(c), b = blue(c);
                        return argb(c >>> 24, 0.393f * r + 0.769f * g + 0.189f * b,
                                0.349f * r + 0.686f * g + 0.168f * b, 0.272f * r + 0.534f * g + 0.131f * b);
                    }
                };
            case INVERT:
                return new GPUImageFilter() {
                    @Override
                    protected int filterColor(int c) {
                        // Keeps the alpha byte and flips every colour bit: 0xFF102030 becomes
                        // 0xFFEFDFCF.
                        return (c & 0xff000000) | (~c & 0x00ffffff);
                    }
                };
            case VIGNETTE:
                return new GPUImageVignetteFilter();
            // Sharing this case gives BLEND_SOFT_LIGHT the dedicated soft-light class instead of
            // the generic two-input filter that the default branch would build.
            case SOFTLIGHT:
            case BLEND_SOFT_LIGHT:
                return new GPUImageSoftLightBlendFilter();
            default:
                // These name tests run only for types with no case above; the type itself is
                // handed to the two-input filter.
                if (type.name().startsWith("BLEND_")) {
                    return new GPUImageTwoInputFilter(type);
                }
                if (type.name().startsWith("VIGNETTE_")) {
                    GPUImageFilterGroup group = new GPUImageFilterGroup(new ArrayList<GPUImageFilter>());
                    // For VIGNETTE_SHARPNESS this builds the sharpen filter at strength 0 first,
                    // so the vignette is added after it.
                    group.addFilter(createFilterForType(context, vignetteInner(type)));
                    group.addFilter(new GPUImageVignetteFilter());
                    return group;
                }
                return new GPUImageFilter();
        }
    }

    /**
     * The type that a VIGNETTE_x type puts before the vignette.
     */
    private static GPUFilterType vignetteInner(GPUFilterType type) {
        // Explicit cases cover suffixes that differ from the target constant's name, such as
        // SHARPNESS against SHARPEN.
        switch (type) {
            case VIGNETTE_SHARPNESS:
                return GPUFilterType.SHARPEN;
            case VIGNETTE_COLORINVERT:
                return GPUFilterType.INVERT;
            case VIGNETTE_TONECURVEMAP:
                return GPUFilterType.TONE_CURVE_MAP;
            default:
                // valueOf throws IllegalArgumentException when the suffix names no constant, so
                // each new VIGNETTE_x needs a matching x or its own case here.
                return GPUFilterType.valueOf(type.name().substring("VIGNETTE_".length()));
        }
    }
}
