package org.cyvirix.lib.service;

import android.os.HandlerThread;

/**
 * Keeps one shared background worker thread alive while a screen that uses it is started.
 * start() and stop() are counted, so overlapping screens keep the worker until the last stop.
 */
public class ServiceHelper {

    private static HandlerThread worker;
    private static int users;

    public static synchronized void start() {
        users++;
        if (worker == null) {
            worker = new HandlerThread("ServiceHelper");
            worker.start();
        }
    }

    public static synchronized void stop() {
        if (users > 0 && --users == 0 && worker != null) {
            worker.quit();
            worker = null;
        }
    }
}
