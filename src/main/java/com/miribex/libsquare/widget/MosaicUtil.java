package com.miribex.libsquare.widget;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

/**
 * Pixelates a bitmap: the picture is cut into square cells and each cell is painted with the
 * average colour of its pixels.
 */
public class MosaicUtil {

    public interface MosaicListener {
        void onMosaicFinished(Bitmap result);

        void onMosaicFailed(String errorMsg);
    }

    /**
     * Makes a new mosaic bitmap of src with cells cellSize pixels wide (cells at the right and
     * bottom edges may be narrower). With async the work runs on a worker thread and the listener
     * is told on the main looper; otherwise it is told before this returns.
     */
    public static void applyMosaic(final Bitmap src, final int cellSize, final MosaicListener listener, boolean async) {
        if (!async) {
            deliver(src, cellSize, listener);
            return;
        }
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap result;
                final String error;
                Bitmap r = null;
                String e = null;
                try {
                    r = mosaic(src, cellSize);
                } catch (Throwable t) {
                    e = String.valueOf(t);
                }
                result = r;
                error = e;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (error == null) {
                            listener.onMosaicFinished(result);
                        } else {
                            listener.onMosaicFailed(error);
                        }
                    }
                });
            }
        }).start();
    }

    private static void deliver(Bitmap src, int cellSize, MosaicListener listener) {
        Bitmap result;
        try {
            result = mosaic(src, cellSize);
        } catch (Throwable t) {
            listener.onMosaicFailed(String.valueOf(t));
            return;
        }
        listener.onMosaicFinished(result);
    }

    public static Bitmap mosaic(Bitmap src, int cellSize) {
        if (src == null || src.isRecycled()) {
            throw new IllegalArgumentException("no bitmap");
        }
        int size = Math.max(1, cellSize);
        int w = src.getWidth();
        int h = src.getHeight();
        int[] pixels = new int[w * h];
        src.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int top = 0; top < h; top += size) {
            for (int left = 0; left < w; left += size) {
                int right = Math.min(left + size, w);
                int bottom = Math.min(top + size, h);
                long a = 0, r = 0, g = 0, b = 0;
                int n = (right - left) * (bottom - top);
                for (int y = top; y < bottom; y++) {
                    for (int x = left; x < right; x++) {
                        int c = pixels[y * w + x];
                        a += c >>> 24;
                        r += (c >> 16) & 0xff;
                        g += (c >> 8) & 0xff;
                        b += c & 0xff;
                    }
                }
                int avg = (int) (a / n) << 24 | (int) (r / n) << 16 | (int) (g / n) << 8 | (int) (b / n);
                for (int y = top; y < bottom; y++) {
                    for (int x = left; x < right; x++) {
                        pixels[y * w + x] = avg;
                    }
                }
            }
        }
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        out.setPixels(pixels, 0, w, 0, 0, w, h);
        return out;
    }
}
