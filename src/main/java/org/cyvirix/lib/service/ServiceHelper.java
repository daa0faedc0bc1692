package org.cyvirix.lib.service;

/**
 * Called as a screen that uses the library's background service starts and stops. The app runs
 * no such service, so there is nothing to start or stop.
 */
public class ServiceHelper {

    public static void start() {
    }

    public static void stop() {
    }
}
