package org.cyvirix.chargelocker.util;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

/**
 * The main thread and one worker thread of the charge screen.
 */
public class ThreadUtils {
    private static Handler worker;

    private static synchronized Handler worker() {
        if (worker == null) {
            HandlerThread thread = new HandlerThread("chargelocker-worker");
            thread.start();
            worker = new Handler(thread.getLooper());
        }
        return worker;
    }

    /** Runs r now when called on the main thread, otherwise posts it there. */
    public static void runOnMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            new Handler(Looper.getMainLooper()).post(r);
        }
    }

    public static void runOnWorkerDelayed(Runnable r, long delayMillis) {
        worker().postDelayed(r, delayMillis);
    }

    public static void cancelWorkerTask(Runnable r) {
        worker().removeCallbacks(r);
    }
}
