// Stand-in for the Kika pluto ad SDK (com.kika.pluto)'s CallbackDispatcher: calls a listener on the
// main looper.
package com.kika.pluto.report;

import android.os.Handler;
import android.os.Looper;

import com.zendanex.adsdk.nativeads.NativeAdCallbacks;

/**
 * Each method posts one listener call to a single shared Handler on the main looper, so calls made
 * from any thread run later, in the order they were posted.
 */
public class CallbackDispatcher {
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void postComplete(final NativeAdCallbacks.DismissListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onDismiss();
            }
        });
    }

    public static void postCompleteWithResult(final NativeAdCallbacks.DismissListener listener, final String result, final String message) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onResult(result, message);
            }
        });
    }

    public static void postAdClicked(final NativeAdCallbacks.AdActionListener listener, final String message) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onAdClicked(message);
            }
        });
    }

    public static void postAdOpened(final NativeAdCallbacks.AdActionListener listener, final String message) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onAdOpened(message);
            }
        });
    }
}
