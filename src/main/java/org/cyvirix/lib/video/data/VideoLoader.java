package org.cyvirix.lib.video.data;

import android.content.Context;

/**
 * Process-wide video scanner: init sets the context and loader, startScan runs one VideoScanTask
 * with the listener set here, destroyInstance drops the instance.
 */
public class VideoLoader {
    private static VideoLoader instance;
    private Context context;
    private VideoDataLoader loader;
    private VideoScanListener listener;

    private VideoLoader(Context context, VideoDataLoader loader) {
        this.context = context.getApplicationContext();
        this.loader = loader;
    }

    public static synchronized void init(Context context, VideoDataLoader loader) {
        instance = new VideoLoader(context, loader);
    }

    public static synchronized VideoLoader getInstance() {
        return instance;
    }

    public static synchronized void destroyInstance() {
        instance = null;
    }

    public void setOnScanListener(VideoScanListener listener) {
        this.listener = listener;
    }

    public void startScan() {
        VideoScanTask task = new VideoScanTask(context, loader);
        task.setOnScanListener(listener);
        task.startScan();
    }
}
