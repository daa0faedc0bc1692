package org.cyvirix.lib.io;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Bitmaps kept as PNG files under the app's cache dir ("bitmap_cache/<name>"), so a screen can
 * hand a picture to another screen, or reload it after the in-memory copy was recycled. The
 * caller keeps ownership of the bitmaps it puts and gets; nothing here recycles them.
 */
public class BitmapIoCache {
    /** Writes bitmap under name, replacing an earlier entry; a null or recycled bitmap is skipped. */
    public static void putBitmap(String name, Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            savePng(bitmap, file(name));
        }
    }

    /** Writes bitmap as a PNG file, making its folder. */
    public static void savePng(Bitmap bitmap, File file) {
        file.getParentFile().mkdirs();
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /** A new bitmap decoded from the entry, or null when there is none (or no name). */
    public static Bitmap getBitmap(String name) {
        File f = name == null ? null : file(name);
        return f != null && f.exists() ? BitmapFactory.decodeFile(f.getAbsolutePath()) : null;
    }

    public static boolean exists(String name) {
        return file(name).exists();
    }

    public static void remove(String name) {
        file(name).delete();
    }

    private static File file(String name) {
        return new File(dir(), name);
    }

    private static File dir() {
        File dir = new File(appContext().getCacheDir(), "bitmap_cache");
        dir.mkdirs();
        return dir;
    }

    /** The running Application, taken from the framework since callers pass no Context. */
    private static Context appContext() {
        try {
            return (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            throw new IllegalStateException("no application context", e);
        }
    }
}
