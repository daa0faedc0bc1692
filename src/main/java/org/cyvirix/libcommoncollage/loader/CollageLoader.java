package org.cyvirix.libcommoncollage.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.cyvirix.lib.bitmap.BitmapUtil;

/**
 * Loads the collage's photos from their Uris, each with its longer side at most maxEdge.
 */
public class CollageLoader {

    public interface OnBitmapCropListener {
        void onBitmapCropStart();

        /** The photos that could be read, in Uri order. */
        void onBitmapCropSuccess(List<Bitmap> bitmaps);

        /** No photo could be read. */
        void onBitmapCriopFaile();
    }

    /**
     * Reports the start at once, decodes on a worker thread and reports the result on the main
     * thread. A Uri that cannot be read is left out.
     */
    public static void cropBitmaps(Context context, final List<Uri> uris, final int maxEdge,
                                   final OnBitmapCropListener listener) {
        final Context appContext = context.getApplicationContext();
        final Handler handler = new Handler(Looper.getMainLooper());
        listener.onBitmapCropStart();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<Bitmap> bitmaps = new ArrayList<Bitmap>();
                for (Uri uri : uris) {
                    Bitmap bmp = BitmapUtil.loadBitmap(appContext, uri, maxEdge);
                    if (bmp != null) {
                        bitmaps.add(bmp);
                    }
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (bitmaps.isEmpty()) {
                            listener.onBitmapCriopFaile();
                        } else {
                            listener.onBitmapCropSuccess(bitmaps);
                        }
                    }
                });
            }
        }).start();
    }
}
