/*
 * Runs one VideoDataLoader.load on a pool thread and delivers its result, null included, to the
 * listener on the main thread.
 */
package org.cyvirix.lib.video.data;

import android.content.Context;
import android.os.AsyncTask;

/**
 * Runs a VideoDataLoader off the main thread and hands the result to the listener on the main
 * thread.
 */
public class VideoScanTask extends AsyncTask<Void, Void, VideoBucketData> {
    private Context context;
    private VideoDataLoader loader;
    private VideoScanListener listener;

    public VideoScanTask(Context context, VideoDataLoader loader) {
        // Only the application context is kept, so a running task holds no activity.
        this.context = context.getApplicationContext();
        this.loader = loader;
    }

    public void setOnScanListener(VideoScanListener listener) {
        this.listener = listener;
    }

    public void startScan() {
        // An AsyncTask runs only once; calling startScan twice on one task throws.
        executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    protected VideoBucketData doInBackground(Void... params) {
        return loader.load(context);
    }

    @Override
    protected void onPostExecute(VideoBucketData result) {
        // Without a listener the result is dropped.
        if (listener != null) {
            listener.onScanComplete(result);
        }
    }
}
