/*
 * Combines each input pixel with the matching pixel of a second bitmap. filterPixels stretches
 * that bitmap to the input's size, and blend computes the mode's colour, then moves from the input
 * towards it by the second pixel's alpha. Separable modes go channel by channel through channel,
 * the colour-space modes use lum, sat, setSat and setLum, and chroma key has its own path.
 */
package org.cyvirix.lib.filter.gpu.father;

import android.graphics.Bitmap;

import org.cyvirix.lib.filter.gpu.GPUFilterType;

/**
 * Blends a second bitmap, stretched to the input's size, over the input with one of the
 * BLEND_* modes, using the standard (W3C compositing) blend formulas. The second bitmap's alpha
 * weights the blend. Without a usable second bitmap the input passes unchanged. The filter does
 * not recycle the second bitmap.
 */
public class GPUImageTwoInputFilter extends GPUImageFilter {
    protected Bitmap bitmap;
    private final GPUFilterType mode;

    public GPUImageTwoInputFilter(GPUFilterType mode) {
        this.mode = mode;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    @Override
    protected void filterPixels(int[] px, int w, int h) {
        // A missing or recycled second bitmap leaves px as it is, so the base run's mix step gives
        // back the input.
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        int[] over = overlayPixels(bitmap, w, h);
        for (int i = 0; i < px.length; i++) {
            px[i] = blend(px[i], over[i]);
        }
    }

    /**
     * The second input stretched to w x h.
     */
    protected int[] overlayPixels(Bitmap layer, int w, int h) {
        Bitmap scaled = Bitmap.createScaledBitmap(layer, w, h, true);
        int[] over = new int[w * h];
        scaled.getPixels(over, 0, w, 0, 0, w, h);
        if (scaled != layer) {
            scaled.recycle();
        }
        return over;
    }

    protected int blend(int base, int over) {
        float[] b = {red(base), green(base), blue(base)};
        float[] o = {red(over), green(over), blue(over)};
        // A second-image alpha of 128 moves the input about halfway, and an alpha of 0 leaves it
        // untouched.
        float weight = (over >>> 24) / 255f;
        float[] r = new float[3];
        switch (mode) {
            case BLEND_COLOR:
                r = setLum(o, lum(b));
                break;
            case BLEND_HUE:
                r = setLum(setSat(o, sat(b)), lum(b));
                break;
            case BLEND_SATURATION:
                r = setLum(setSat(b, sat(o)), lum(b));
                break;
            case BLEND_LUMINOSITY:
                r = setLum(b, lum(o));
                break;
            case BLEND_CHROMA_KEY:
                // Pure green in the input is keyed out: where the input's chroma (Cr, Cb) lies near
                // green's (-0.4184, -0.3313), the second image shows through (threshold 0.4,
                // smoothing 0.1).
                float y = 0.2989f * b[0] + 0.5866f * b[1] + 0.1145f * b[2];
                float dCr = 0.7132f * (b[0] - y) + 0.4184f;
                float dCb = 0.5647f * (b[2] - y) + 0.3313f;
                // A chroma distance of 0.4 or less keeps the full weight, 0.5 or more drops it to
                // 0, and 0.45 halves it.
                weight *= 1f - smoothstep(0.4f, 0.5f, (float) Math.sqrt(dCr * dCr + dCb * dCb));
                r = o;
                break;
            default:
                for (int i = 0; i < 3; i++) {
                    r[i] = channel(b[i], o[i]);
                }
        }
        // The blended colour carries the input's alpha, and lerp blends all four channels, so the
        // input's alpha stays as it was.
        return lerp(base, argb(base >>> 24, r[0], r[1], r[2]), weight);
    }

    private float channel(float b, float o) {
        switch (mode) {
            case BLEND_MULTIPLY:
                return b * o;
            case BLEND_SCREEN:
                return b + o - b * o;
            case BLEND_OVERLAY:
                // Overlay picks its formula by the input value, while hard light picks it by the
                // second value.
                return b <= 0.5f ? 2f * b * o : 1f - 2f * (1f - b) * (1f - o);
            case BLEND_HARD_LIGHT:
                return o <= 0.5f ? 2f * b * o : 1f - 2f * (1f - b) * (1f - o);
            case BLEND_SOFT_LIGHT:
            case SOFTLIGHT:
                if (o <= 0.5f) {
                    return b - (1f - 2f * o) * b * (1f - b);
                }
                // db is the soft-light D(b) helper, a cubic up to 0.25 and a square root above it;
                // b 0.16 gives about 0.398, close to its root 0.4.
                float db = b <= 0.25f ? ((16f * b - 12f) * b + 4f) * b : (float) Math.sqrt(b);
                return b + (2f * o - 1f) * (db - b);
            case BLEND_DARKEN:
                return Math.min(b, o);
            case BLEND_LIGHTEN:
                return Math.max(b, o);
            case BLEND_DIFFERENCE:
                return Math.abs(b - o);
            case BLEND_EXCLUSION:
                return b + o - 2f * b * o;
            case BLEND_ADD:
                return Math.min(1f, b + o);
            case BLEND_SUBTRACT:
                return Math.max(0f, b - o);
            case BLEND_DIVIDE:
                // A zero second value would divide by zero, so it gives white instead.
                return o <= 0f ? 1f : Math.min(1f, b / o);
            case BLEND_LINEAR_BURN:
                return Math.max(0f, b + o - 1f);
            case BLEND_COLOR_BURN:
                // Guards keep white input white and make a zero second value give black before the
                // division runs.
                return b >= 1f ? 1f : (o <= 0f ? 0f : 1f - Math.min(1f, (1f - b) / o));
            case BLEND_COLOR_DODGE:
                return b <= 0f ? 0f : (o >= 1f ? 1f : Math.min(1f, b / (1f - o)));
            case BLEND_DISSOLVE:
                return (b + o) * 0.5f;
            default:
                // BLEND_NORMAL, BLEND_SOURCE_OVER: the second image over the input.
                return o;
        }
    }

    private static float lum(float[] c) {
        return 0.3f * c[0] + 0.59f * c[1] + 0.11f * c[2];
    }

    private static float sat(float[] c) {
        return Math.max(c[0], Math.max(c[1], c[2])) - Math.min(c[0], Math.min(c[1], c[2]));
    }

    private static float[] setSat(float[] c, float s) {
        float min = Math.min(c[0], Math.min(c[1], c[2]));
        float max = Math.max(c[0], Math.max(c[1], c[2]));
        float[] r = new float[3];
        for (int i = 0; i < 3; i++) {
            // Maps min to 0 and max to s. For example, (0.2, 0.6, 0.4) with s 0.8 gives (0, 0.8,
            // 0.4), and grey input gives all zeros.
            r[i] = max > min ? (c[i] - min) * s / (max - min) : 0f;
        }
        return r;
    }

    private static float[] setLum(float[] c, float l) {
        // Shifts all channels equally to reach luminance l, then pulls them towards l if any
        // channel falls outside 0..1.
        float d = l - lum(c);
        float[] r = {c[0] + d, c[1] + d, c[2] + d};
        float min = Math.min(r[0], Math.min(r[1], r[2]));
        float max = Math.max(r[0], Math.max(r[1], r[2]));
        for (int i = 0; i < 3; i++) {
            if (min < 0f) {
                // With l 0.1 and min -0.1, each distance from l is scaled by 0.5, so min lands
                // exactly at 0.
                r[i] = l + (r[i] - l) * l / (l - min);
            }
            if (max > 1f) {
                r[i] = l + (r[i] - l) * (1f - l) / (max - l);
            }
        }
        return r;
    }

    /**
     * Public because the vignette filter uses it for its falloff; it gives 0 below edge0, 1 above
     * edge1 and the curve 3t² - 2t³ between, for example 0.156 at t 0.25.
     */
    public static float smoothstep(float edge0, float edge1, float x) {
        // Equal or reversed edges give a hard step at edge0 instead of a division by zero or by a
        // negative width.
        if (edge1 <= edge0) {
            return x < edge0 ? 0f : 1f;
        }
        float t = Math.max(0f, Math.min(1f, (x - edge0) / (edge1 - edge0)));
        return t * t * (3f - 2f * t);
    }
}
