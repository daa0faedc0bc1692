/*
 * Moves each outcome of an ad load off the calling thread by posting a Runnable to ThreadUtils'
 * main handler. It covers three listener kinds, each with a success method and a failure method.
 * Every call returns at once, and the listener runs later, when the handler processes the post.
 * Callers must not expect the listener to have run by the time a notify method returns.
 */
package com.zendanex.adsdk.utils;

import com.zendanex.adsdk.nativeads.NativeAdCallbacks;
import com.zendanex.adsdk.nativeads.NativeAdData;

import java.util.List;

/** Calls a load listener on the main thread; a null listener (already answered) is skipped. */
public class CallbackHelper {

    public static void notifySuccess(final NativeAdCallbacks.AdListListener listener, final List<NativeAdData> ads) {
        // The null check runs on the calling thread, and a null listener means nothing is posted.
        if (listener != null) {
            ThreadUtils.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    // The list reference is handed over as it is, so a change the caller makes
                    // after posting is seen by the listener.
                    listener.onLoaded(ads);
                }
            });
        }
    }

    public static void notifyFailure(final NativeAdCallbacks.AdListListener listener, final String message, final int errorCode) {
        if (listener != null) {
            ThreadUtils.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    listener.onError(message, errorCode);
                }
            });
        }
    }

    public static void notifySuccess(final NativeAdCallbacks.NativeAdLoadListener listener, final NativeAdData ad) {
        if (listener != null) {
            ThreadUtils.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    listener.onSuccess(ad);
                }
            });
        }
    }

    public static void notifyFailure(final NativeAdCallbacks.NativeAdLoadListener listener, final String message, final int errorCode) {
        if (listener != null) {
            ThreadUtils.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    listener.onFailure(message, errorCode);
                }
            });
        }
    }

    /**
     * Unlike the AdListListener overload, this one also hands a message to onLoaded together with
     * the ads.
     */
    public static void notifySuccess(final NativeAdCallbacks.AdListLoadListener listener, final String message, final List<NativeAdData> ads) {
        if (listener != null) {
            ThreadUtils.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    listener.onLoaded(message, ads);
                }
            });
        }
    }

    public static void notifyFailure(final NativeAdCallbacks.AdListLoadListener listener, final String message, final int errorCode) {
        if (listener != null) {
            ThreadUtils.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    listener.onError(message, errorCode);
                }
            });
        }
    }
}
