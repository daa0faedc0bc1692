package org.cyvirix.kikaad;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Loads an ad image on the calling (worker) thread through the shared image loader, which
 * ImageLoaderProvider must have set up; null when the url is blank or the image can't be had.
 */
public class AdBitmapLoader {
    public static Bitmap loadBitmap(String url) {
        return ImageLoader.getInstance().loadImageSync(url);
    }
}
