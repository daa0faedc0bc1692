/*
 * Converts 0-100 slider values into the float parameters of image adjustments, each by linear
 * interpolation over a fixed range.
 */
package org.cyvirix.instafilter;

public class FilterValueMapper {
    public static float toExposure(int expousure) {
        return interpolate(expousure, -0.2f, 0.2f);
    }

    /**
     * Linear map where rate 0 gives start and 100 gives end; rates outside 0-100 extrapolate,
     * since nothing clamps them. E.g. rate 25 over -0.2..0.2 gives -0.2 + 25 * 0.4 / 100 = -0.1.
     */
    public static float interpolate(int rate,
                                     float start, float end) {
        return start + rate * (end - start) / 100.0f;
    }

    public static float toContrast(int value) {
        // Both ranges reach 1.0 at 50, so the curve is continuous but twice as steep above the
        // midpoint: 49 gives 0.996 and 75 gives 1.2.
        return value < 50 ? interpolate(value, 0.8f, 1.2f) : interpolate(value, 0.6f, 1.4f);
    }

    public static float toSaturation(int value) {
        return interpolate(value, 0f, 2f);
    }

    public static float toBrightness(int value) {
        return interpolate(value, -0.2f, 0.2f);
    }

    public static float toTemperature(int value) {
        // Same split as contrast, meeting around 5000: 49 gives 4980, 50 gives 5000 and 100 gives
        // 8000.
        return value < 50 ? interpolate(value, 4000f, 6000f) : interpolate(value, 2000, 8000f);
    }

    public static float toHighlight(int value) {
        return interpolate(value, -100, 100f);
    }

    public static float toHueShift(int value) {
        return interpolate(value, -0.5f, 0.5f);
    }

    public static float toGamma(int value) {
        // Start lies above end, so a higher value lowers the result; 0 gives 1.2 and 100 gives
        // 0.8.
        return interpolate(value, 1.2f, 0.8f);
    }

    public static float toHue(int rate) {
        return interpolate(rate, 0f, 360f);
    }

    public static float toOpacity(int rate) {
        return interpolate(rate, 0f, 1f);
    }

    public static float toFade(int value) {
        return interpolate(value, 1f, 0f);
    }

    public static float toSharpen(int value){
        return interpolate(value,0f,2f);
    }

    public static float toSoftness(int value) {
        return interpolate(value, 0f, 2f);
    }

    public static float toTexture(int value) {
        return interpolate(value, 0, 2f);
    }

    public static float toVignetteStrength(int strength) {
        return interpolate(strength, 0.75f, 0.3f);
    }

    public static float toWhiteBalance(int value) {
        // Shares the temperature mapping, so both give identical output for the same value.
        return toTemperature(value);
    }

    public static float toTint(int value) {
        return interpolate(value, -200f, 200f);
    }

    public static float toSharpness(int value) {
        return interpolate(value, -0.5f, 0.5f);
    }

    public static float toShadows(int value) {
        return interpolate(value, 0f, 1f);
    }

    public static float toHighlights(int value) {
        return interpolate(value, 1f, 0f);
    }

    public static float toRed(int value) {
        return interpolate(value, 0f, 2f);
    }

    public static float toGreen(int value) {
        return interpolate(value, 0f, 2f);
    }

    public static float toBlue(int value) {
        return interpolate(value, 0f, 2f);
    }

    public static float toVignetteStart(int value) {
        return interpolate(value, 0.75f, 0.3f);
    }
}
