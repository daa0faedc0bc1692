/*
 * Fetches a URL on a new thread for each call and hands the body text or the exception to the
 * listener on the main thread. connect does the blocking open and the status check.
 */
package org.cyvirix.lib.http;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * GET requests on a worker thread. Listener calls are posted to the main thread.
 */
public class AsyncHttpRequest {

    /**
     * Created once when the class loads and tied to the main looper, so every post runs on the
     * main thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public interface RequestListener {
        void onRequestDidFinishLoad(String result);

        void onRequestDidFailedStatus(Exception e);
    }

    /** GETs url and reports the body as UTF-8 text, or the error (a non-200 status is an IOException). */
    public static void asyncGet(final String url, final RequestListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    // Any failure from here on, including a non-200 status from connect, goes to
                    // the catch and reaches onRequestDidFailedStatus.
                    conn = connect(url);
                    InputStream in = conn.getInputStream();
                    ByteArrayOutputStream buf = new ByteArrayOutputStream();
                    byte[] chunk = new byte[8192];
                    int n;
                    // read returns -1 at end of stream, which ends the loop.
                    while ((n = in.read(chunk)) > 0) {
                        buf.write(chunk, 0, n);
                    }
                    in.close();
                    // The body is decoded as UTF-8 whatever charset the server declares.
                    final String result = buf.toString("UTF-8");
                    // Each request posts one of the two listener methods.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onRequestDidFinishLoad(result);
                        }
                    });
                } catch (final Exception e) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onRequestDidFailedStatus(e);
                        }
                    });
                } finally {
                    // conn stays null if connect threw, and connect has already disconnected on a
                    // bad status.
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        }).start();
    }

    /** Opens a GET connection with 5 s timeouts; throws unless the status is 200. Blocking. */
    public static HttpURLConnection connect(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(5000);
        conn.setReadTimeout(5000);
        // getResponseCode sends the request and blocks until the headers arrive or a timeout
        // fires.
        int code = conn.getResponseCode();
        if (code != HttpURLConnection.HTTP_OK) {
            conn.disconnect();
            throw new IOException("HTTP " + code + " for " + url);
        }
        return conn;
    }
}
