package org.cyvirix.lib.bitmap;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes bitmaps from assets, resources, files and Uris, and makes scaled, cropped and round
 * copies. The scaling methods always return a new bitmap and never recycle the source.
 */
public class BitmapUtil {

    /** Decodes an asset at full size; null when it cannot be opened or decoded. */
    public static Bitmap getImageFromAsset(Resources res, String path) {
        return getImageFromAsset(res, path, (BitmapFactory.Options) null);
    }

    /** Decodes an asset with the given inSampleSize: 4 gives a quarter of each side. */
    public static Bitmap getImageFromAsset(Resources res, String path, int sampleSize) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inSampleSize = sampleSize;
        return getImageFromAsset(res, path, opts);
    }

    public static Bitmap getImageFromAsset(Resources res, String path, BitmapFactory.Options opts) {
        if (res == null || path == null) {
            return null;
        }
        InputStream in = null;
        try {
            in = res.getAssets().open(path);
            return BitmapFactory.decodeStream(in, null, opts);
        } catch (IOException e) {
            return null;
        } finally {
            close(in);
        }
    }

    public static Bitmap decodeResource(Resources res, int resId) {
        return BitmapFactory.decodeResource(res, resId);
    }

    /** Decodes a file at full size; null when the path is missing or not an image. */
    public static Bitmap decodeFile(String path) {
        if (path == null) {
            return null;
        }
        return BitmapFactory.decodeFile(path);
    }

    /**
     * Decodes the picture at uri so that its longer side is at most maxSize. It is first
     * subsampled by a power of two, then scaled down exactly: 4000x3000 at 960 decodes at
     * 1000x750 and returns 960x720. Returns null when the Uri cannot be read.
     */
    public static Bitmap loadBitmap(Context context, Uri uri, int maxSize) {
        if (context == null || uri == null) {
            return null;
        }
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        decodeUri(context, uri, opts);
        if (opts.outWidth <= 0 || opts.outHeight <= 0) {
            return null;
        }
        int longSide = Math.max(opts.outWidth, opts.outHeight);
        int sample = 1;
        while (maxSize > 0 && longSide / (sample * 2) >= maxSize) {
            sample *= 2;
        }
        opts = new BitmapFactory.Options();
        opts.inSampleSize = sample;
        Bitmap bmp = decodeUri(context, uri, opts);
        if (bmp == null || maxSize <= 0 || Math.max(bmp.getWidth(), bmp.getHeight()) <= maxSize) {
            return bmp;
        }
        Bitmap scaled = scaleDown(bmp, maxSize);
        bmp.recycle();
        return scaled;
    }

    /** With inJustDecodeBounds set this only fills opts.outWidth and opts.outHeight. */
    private static Bitmap decodeUri(Context context, Uri uri, BitmapFactory.Options opts) {
        InputStream in = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            return in == null ? null : BitmapFactory.decodeStream(in, null, opts);
        } catch (Exception e) {
            return null;
        } finally {
            close(in);
        }
    }

    /**
     * Crops the centre of src to the aspect ratio of width:height and scales it to exactly
     * width x height. 800x600 to 400x400 takes the middle 600x600 and scales it.
     */
    public static Bitmap scaleBitmap(Bitmap src, int width, int height) {
        if (src == null || src.isRecycled() || width <= 0 || height <= 0) {
            return null;
        }
        int sw = src.getWidth();
        int sh = src.getHeight();
        Rect from;
        if ((long) sw * height > (long) sh * width) {
            int cw = (int) ((long) sh * width / height);
            from = new Rect((sw - cw) / 2, 0, (sw - cw) / 2 + cw, sh);
        } else {
            int ch = (int) ((long) sw * height / width);
            from = new Rect(0, (sh - ch) / 2, sw, (sh - ch) / 2 + ch);
        }
        return draw(src, from, width, height);
    }

    /** Scales src to the given width, keeping its aspect ratio: 600x400 to 300 gives 300x200. */
    public static Bitmap scaleBitmap(Bitmap src, int width) {
        if (src == null || src.isRecycled() || width <= 0) {
            return null;
        }
        int height = Math.max(1, Math.round(src.getHeight() * (float) width / src.getWidth()));
        return draw(src, null, width, height);
    }

    /**
     * Returns a copy whose longer side is at most maxSize, keeping the aspect ratio; a smaller
     * source is copied at its own size. 1200x800 at 300 gives 300x200.
     */
    public static Bitmap scaleDown(Bitmap src, int maxSize) {
        if (src == null || src.isRecycled() || maxSize <= 0) {
            return null;
        }
        int w = src.getWidth();
        int h = src.getHeight();
        float scale = Math.min(1f, maxSize / (float) Math.max(w, h));
        return draw(src, null, Math.max(1, Math.round(w * scale)), Math.max(1, Math.round(h * scale)));
    }

    /** A size x size bitmap with src (centre-cropped to a square) drawn inside a circle. */
    public static Bitmap toCircleBitmap(Bitmap src, int size) {
        if (src == null || src.isRecycled() || size <= 0) {
            return null;
        }
        Bitmap square = scaleBitmap(src, size, size);
        Bitmap out = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(square, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        new Canvas(out).drawCircle(size / 2f, size / 2f, size / 2f, paint);
        square.recycle();
        return out;
    }

    private static Bitmap draw(Bitmap src, Rect from, int width, int height) {
        Bitmap.Config config = src.getConfig() != null ? src.getConfig() : Bitmap.Config.ARGB_8888;
        Bitmap out = Bitmap.createBitmap(width, height, config);
        Canvas canvas = new Canvas(out);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(src, from, new Rect(0, 0, width, height), paint);
        return out;
    }

    private static void close(InputStream in) {
        if (in != null) {
            try {
                in.close();
            } catch (IOException e) {
            }
        }
    }
}
