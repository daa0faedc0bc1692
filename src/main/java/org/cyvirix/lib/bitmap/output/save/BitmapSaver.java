/*
 * Each saveBitmap call starts its own thread. That thread creates the folder and compresses the
 * bitmap into a new file. It then either deletes the file and reports the exception, or asks the
 * media scanner to index the file and reports its path. Both outcomes are posted through the one
 * shared mainHandler. The bitmap is compressed on that thread after saveBitmap has returned, so
 * the caller must not recycle or change it until a callback arrives.
 */
package org.cyvirix.lib.bitmap.output.save;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Saves a bitmap as a new file in the public pictures folder and adds it to the MediaStore.
 * Writing happens on a worker thread; the listener is called on the main thread.
 */
public class BitmapSaver {

    /**
     * Bound to the main looper, so runnables posted from any worker thread run on the UI thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** Saves into the folder named after the application label. */
    public static void saveBitmap(Context context, Bitmap bitmap, SaveDIR dir,
                                  Bitmap.CompressFormat format, SaveDoneListener listener) {
        // The label serves as both the folder name and the file-name prefix.
        saveBitmap(context, bitmap, dir,
                context.getApplicationInfo().loadLabel(context.getPackageManager()).toString(),
                format, listener);
    }

    /**
     * Writes bitmap to {dir}/{appDirName}/{appDirName}_{millis}.{jpg|png|webp} at quality 100,
     * then has the media scanner index it and reports the file.
     */
    public static void saveBitmap(Context context, final Bitmap bitmap, final SaveDIR dir,
                                  final String appDirName, final Bitmap.CompressFormat format,
                                  final SaveDoneListener listener) {
        // Only the application context is captured by the thread, for the scanner call.
        final Context appContext = context.getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                File folder = new File(Environment.getExternalStoragePublicDirectory(dir.publicDir), appDirName);
                folder.mkdirs();
                // Any format other than PNG or JPEG gets the webp extension.
                String ext = format == Bitmap.CompressFormat.PNG ? "png"
                        : format == Bitmap.CompressFormat.JPEG ? "jpg" : "webp";
                // With appDirName "Cam" and a clock of 1234 ms, a JPEG save writes Cam_1234.jpg.
                final File file = new File(folder, appDirName + "_" + System.currentTimeMillis() + "." + ext);
                OutputStream out = null;
                try {
                    out = new FileOutputStream(file);
                    // compress reports failure by returning false, so that is turned into an
                    // exception to reach the same cleanup and callback as a write error.
                    if (!bitmap.compress(format, 100, out)) {
                        throw new IOException("compress failed: " + file);
                    }
                } catch (final Exception e) {
                    // Removes the empty or partly written file so a failed save does not leave a
                    // broken image in the folder.
                    file.delete();
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onSavingException(e);
                            }
                        }
                    });
                    return;
                } finally {
                    if (out != null) {
                        try {
                            out.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // jpg maps to image/jpeg; png and webp are used as they are.
                String mime = "image/" + (ext.equals("jpg") ? "jpeg" : ext);
                // No completion callback is given, so onSaveDone is posted without waiting for the
                // scan to finish.
                MediaScannerConnection.scanFile(appContext, new String[]{file.getAbsolutePath()},
                        new String[]{mime}, null);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onSaveDone(file.getAbsolutePath(), Uri.fromFile(file));
                        }
                    }
                });
            }
        }).start();
    }
}
