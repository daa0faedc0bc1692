package org.cyvirix.lib.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

/**
 * Decodes a picture from a Uri on a background thread, with its longer side at most maxSize
 * (see BitmapUtil.loadBitmap), and hands it to the listener on the main thread.
 */
public class BitmapCropper {

    public static void cropAsync(Context context, final Uri uri, final int maxSize,
                                 final OnBitmapCropListener listener) {
        final Context appContext = context.getApplicationContext();
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap result = BitmapUtil.loadBitmap(appContext, uri, maxSize);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onBitmapCropFinish(result);
                        }
                    }
                });
            }
        }).start();
    }
}
