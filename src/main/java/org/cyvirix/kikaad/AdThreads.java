package org.cyvirix.kikaad;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

/**
 * One background thread for ad work, started by the first start(), and a handler for the main
 * thread to hand results back on.
 */
public class AdThreads {
    private static HandlerThread workerThread;
    private static Handler workerHandler;
    private static Handler mainHandler;

    public static synchronized void start() {
        if (workerThread == null) {
            workerThread = new HandlerThread("kika_ad_worker");
            workerThread.start();
            workerHandler = new Handler(workerThread.getLooper());
        }
    }

    public static synchronized Handler getWorkerHandler() {
        return workerHandler;
    }

    public static synchronized Handler getMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }
}
