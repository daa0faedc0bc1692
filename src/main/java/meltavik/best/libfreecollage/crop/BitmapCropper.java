package meltavik.best.libfreecollage.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.cyvirix.lib.bitmap.BitmapUtil;

/**
 * Decodes several pictures on a background thread, each with its longer side at most size, and
 * reports them on the main thread in the order of the uris. Pictures that cannot be read are left
 * out; when none can be read the failure callback runs instead.
 */
public class BitmapCropper {

    public interface BitmapCropListener {
        void onBitmapCropStart();

        void onBitmapCropSuccess(List<Bitmap> bitmaps);

        void onBitmapCriopFaile();
    }

    public static void crop(Context context, final List<Uri> uris, final int size,
                            final BitmapCropListener listener) {
        final Context appContext = context.getApplicationContext();
        final Handler handler = new Handler(Looper.getMainLooper());
        listener.onBitmapCropStart();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<Bitmap> bitmaps = new ArrayList<Bitmap>();
                for (Uri uri : uris) {
                    Bitmap bmp = BitmapUtil.loadBitmap(appContext, uri, size);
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
