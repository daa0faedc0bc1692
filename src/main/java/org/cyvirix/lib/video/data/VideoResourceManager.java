package org.cyvirix.lib.video.data;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ImageView;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Owns the worker thread that decodes video thumbnails for the selector screens. init and load
 * start it, release stops it and drops the decodes still waiting; a later thumbnail request starts
 * it again.
 */
public class VideoResourceManager {
    private static ExecutorService worker;
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized void init() {
        if (worker == null) {
            worker = Executors.newSingleThreadExecutor();
        }
    }

    public static void load() {
        init();
    }

    public static synchronized void release() {
        if (worker != null) {
            worker.shutdownNow();
            worker = null;
        }
    }

    private static synchronized ExecutorService worker() {
        init();
        return worker;
    }

    /**
     * Shows the MediaStore thumbnail of item in view. A bitmap already in cache (keyed by video id)
     * is shown at once; otherwise it is decoded on the worker, put in cache and shown if the view
     * still shows the same item (views are reused by lists).
     */
    public static void loadThumbnail(final ImageView view, final VideoItem item, final Map<Long, Bitmap> cache) {
        view.setTag(item);
        Bitmap cached = cache.get(item.getId());
        if (cached != null && !cached.isRecycled()) {
            view.setImageBitmap(cached);
            return;
        }
        view.setImageBitmap(null);
        final ContentResolver resolver = view.getContext().getContentResolver();
        worker().execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bmp = null;
                try {
                    bmp = MediaStore.Video.Thumbnails.getThumbnail(resolver, item.getId(),
                            MediaStore.Video.Thumbnails.MINI_KIND, null);
                } catch (Exception e) {
                }
                if (bmp == null) {
                    return;
                }
                final Bitmap result = bmp;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        cache.put(item.getId(), result);
                        if (view.getTag() == item) {
                            view.setImageBitmap(result);
                        }
                    }
                });
            }
        });
    }
}
