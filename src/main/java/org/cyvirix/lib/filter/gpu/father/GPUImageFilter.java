package org.cyvirix.lib.filter.gpu.father;

import android.graphics.Bitmap;

/**
 * The identity filter and the base of every filter. Filters run on the CPU over a bitmap's pixels:
 * subclasses change one colour at a time in filterColor, or the whole picture in filterPixels.
 * setMix blends the result with the input: 1 gives the full effect, 0 the input unchanged.
 */
public class GPUImageFilter {
    protected float mix = 1.0f;

    public void setMix(float mix) {
        this.mix = mix;
    }

    /**
     * Returns a new ARGB_8888 bitmap holding the filtered src. src itself is not changed.
     */
    public Bitmap apply(Bitmap src) {
        int w = src.getWidth();
        int h = src.getHeight();
        int[] px = new int[w * h];
        src.getPixels(px, 0, w, 0, 0, w, h);
        run(px, w, h);
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        out.setPixels(px, 0, w, 0, 0, w, h);
        return out;
    }

    /**
     * Filters the w x h ARGB pixels in place, then mixes them with the input by mix.
     */
    public void run(int[] px, int w, int h) {
        if (mix <= 0f) {
            return;
        }
        int[] in = mix < 1f ? px.clone() : null;
        filterPixels(px, w, h);
        if (in != null) {
            for (int i = 0; i < px.length; i++) {
                px[i] = lerp(in[i], px[i], mix);
            }
        }
    }

    protected void filterPixels(int[] px, int w, int h) {
        for (int i = 0; i < px.length; i++) {
            px[i] = filterColor(px[i]);
        }
    }

    protected int filterColor(int color) {
        return color;
    }

    /**
     * Per channel a + (b - a) * t for two ARGB colours.
     */
    public static int lerp(int a, int b, float t) {
        int out = 0;
        for (int shift = 0; shift < 32; shift += 8) {
            int ca = (a >>> shift) & 255;
            int cb = (b >>> shift) & 255;
            out |= clamp255(Math.round(ca + (cb - ca) * t)) << shift;
        }
        return out;
    }

    /**
     * Packs alpha (0..255) with red, green and blue given in 0..1, clamping each.
     */
    public static int argb(int alpha, float r, float g, float b) {
        return (alpha << 24) | (clamp255(Math.round(r * 255f)) << 16)
                | (clamp255(Math.round(g * 255f)) << 8) | clamp255(Math.round(b * 255f));
    }

    public static float red(int c) {
        return ((c >> 16) & 255) / 255f;
    }

    public static float green(int c) {
        return ((c >> 8) & 255) / 255f;
    }

    public static float blue(int c) {
        return (c & 255) / 255f;
    }

    public static int clamp255(int v) {
        return v < 0 ? 0 : (v > 255 ? 255 : v);
    }
}
