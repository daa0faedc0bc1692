package org.cyvirix.lib.filter.cpu.normal;

import android.graphics.Bitmap;

/**
 * Fast blur on the CPU: two box-blur passes along each axis, which together weigh each
 * neighbour by a tent of about the given radius (close to a Gaussian).
 */
public class FastBlurFilter {

    /**
     * Returns the blurred bitmap, or null when radius is below 1. With canReuseInBitmap a mutable
     * ARGB_8888 input is blurred in place and returned; otherwise a blurred copy is returned.
     */
    public static Bitmap blur(Bitmap sentBitmap, int radius, boolean canReuseInBitmap) {
        if (radius < 1) {
            return null;
        }
        Bitmap bitmap = sentBitmap;
        if (!canReuseInBitmap || !sentBitmap.isMutable() || sentBitmap.getConfig() != Bitmap.Config.ARGB_8888) {
            bitmap = sentBitmap.copy(Bitmap.Config.ARGB_8888, true);
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] px = new int[w * h];
        bitmap.getPixels(px, 0, w, 0, 0, w, h);
        int r = Math.max(1, radius / 2);
        blurPixels(px, w, h, r, r);
        bitmap.setPixels(px, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /**
     * Blurs w x h ARGB pixels in place with two box passes of radius rx across and ry down.
     */
    public static void blurPixels(int[] px, int w, int h, int rx, int ry) {
        int[] tmp = new int[px.length];
        if (rx > 0) {
            boxPass(px, tmp, w, h, rx, true);
            boxPass(tmp, px, w, h, rx, true);
        }
        if (ry > 0) {
            boxPass(px, tmp, w, h, ry, false);
            boxPass(tmp, px, w, h, ry, false);
        }
    }

    private static void boxPass(int[] src, int[] dst, int w, int h, int r, boolean across) {
        int n = across ? w : h;
        int lines = across ? h : w;
        int step = across ? 1 : w;
        int div = 2 * r + 1;
        for (int line = 0; line < lines; line++) {
            int base = across ? line * w : line;
            long[] sum = new long[4];
            for (int k = -r; k <= r; k++) {
                add(sum, src[base + Math.max(0, Math.min(k, n - 1)) * step], 1);
            }
            for (int i = 0; i < n; i++) {
                int out = 0;
                for (int ch = 0; ch < 4; ch++) {
                    out |= (int) ((sum[ch] + div / 2) / div) << (ch * 8);
                }
                dst[base + i * step] = out;
                add(sum, src[base + Math.min(i + r + 1, n - 1) * step], 1);
                add(sum, src[base + Math.max(i - r, 0) * step], -1);
            }
        }
    }

    private static void add(long[] sum, int c, int sign) {
        for (int ch = 0; ch < 4; ch++) {
            sum[ch] += sign * ((c >>> (ch * 8)) & 255);
        }
    }
}
