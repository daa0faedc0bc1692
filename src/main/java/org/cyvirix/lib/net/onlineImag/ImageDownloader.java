/*
 * Streams one url into a file on a new thread for each download call. Progress, the saved path or
 * a failure reach the single listener field on the main thread. Every report from the worker goes
 * through post, which picks the callback by the runtime type of its argument. The listener field
 * is read only when each posted runnable runs, so replacing or clearing it also affects reports
 * still queued.
 */
package org.cyvirix.lib.net.onlineImag;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

import org.cyvirix.lib.http.AsyncHttpRequest;

/**
 * Downloads one url into a file on a worker thread. Listener calls are posted to the main thread.
 * A failed download leaves no file behind.
 */
public class ImageDownloader {

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private DownloadListener listener;

    public interface DownloadListener {
        /** param is the saved file path. */
        void onSuccess(Object param);

        /** values[0] is the percent done, when the size is known. */
        void onProgress(Integer... values);

        void onFailed();
    }

    public void setListener(DownloadListener listener) {
        this.listener = listener;
    }

    public void download(final String url, final String savePath) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                File file = new File(savePath);
                HttpURLConnection conn = null;
                OutputStream out = null;
                try {
                    conn = AsyncHttpRequest.connect(url);
                    // getContentLength gives -1 when the server sends no length. Then total is not
                    // positive, no progress is posted, and only the final success or failure is
                    // reported.
                    int total = conn.getContentLength();
                    InputStream in = conn.getInputStream();
                    out = new FileOutputStream(file);
                    byte[] chunk = new byte[8192];
                    long done = 0;
                    int lastPercent = -1;
                    int n;
                    while ((n = in.read(chunk)) > 0) {
                        out.write(chunk, 0, n);
                        done += n;
                        // A report goes out only when the whole percent changes. A 1,000,000-byte
                        // file read in 8192-byte chunks posts at most 101 updates (0 to 100)
                        // instead of one per chunk. Its first chunk gives 819200 / 1000000 = 0
                        // percent, which differs from -1 and so is posted.
                        if (total > 0 && (int) (done * 100 / total) != lastPercent) {
                            lastPercent = (int) (done * 100 / total);
                            post(lastPercent);
                        }
                    }
                    in.close();
                    out.close();
                    // Clearing out marks the stream as already closed, so the catch block only
                    // closes a stream that a failure left open.
                    out = null;
                    post(savePath);
                } catch (Exception e) {
                    e.printStackTrace();
                    if (out != null) {
                        try {
                            out.close();
                        } catch (Exception ignored) {
                        }
                    }
                    // Deleting the partial file keeps a failed download from leaving a file
                    // behind. post(null) then routes to onFailed.
                    file.delete();
                    post(null);
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        }).start();
    }

    /** An Integer reports progress, a String success, null failure. */
    private void post(final Object what) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (what instanceof Integer) {
                    listener.onProgress((Integer) what);
                } else if (what != null) {
                    listener.onSuccess(what);
                } else {
                    listener.onFailed();
                }
            }
        });
    }
}
