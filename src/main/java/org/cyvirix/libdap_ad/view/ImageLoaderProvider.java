/*
 * Hands out the shared Universal Image Loader singleton and configures it once, with a 10 MB disk
 * cache, on the first request. Double-checked locking on the class keeps concurrent first callers
 * from running init more than once.
 */
package org.cyvirix.libdap_ad.view;

import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class ImageLoaderProvider {

    private static boolean enabled = true;

    private static boolean initialized = false;

    public static ImageLoader getImageLoader(Context context) {

        // The outer check skips the lock once setup is done; the inner check stops a thread that
        // waited on the lock from initialising a second time.
        if (enabled && !initialized) {
            synchronized (ImageLoaderProvider.class) {
                if (enabled && !initialized) {
                    initImageLoader(context);
                    // Set only after init returns, so if init throws, the next call tries again.
                    initialized = true;
                }
            }
        }

        return ImageLoader.getInstance();
    }

    private static void initImageLoader(Context context) {
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                context)
                .diskCacheSize(10 * 1024 * 1024) // max size in bytes
                .build();
        ImageLoader.getInstance().init(config);
    }

}
