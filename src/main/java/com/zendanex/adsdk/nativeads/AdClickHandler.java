package com.zendanex.adsdk.nativeads;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.zendanex.adsdk.utils.HttpUtils;
import com.zendanex.adsdk.utils.ThreadUtils;

/**
 * Handles one native ad after it is shown: onAttach sends its impression url once (on a worker
 * thread), open() opens its click url on the main thread and reports the outcome; cancel() makes
 * an open that has not run yet report the reason as its error instead.
 */
final class AdClickHandler {
    private boolean attached = false;
    private volatile String cancelReason = null;

    void onAttach(NativeAdData data, Context context) {
        if (attached) {
            return;
        }
        attached = true;
        final String url = data.getImpressionUrl();
        if (!TextUtils.isEmpty(url)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    HttpUtils.get(url, null);
                }
            }).start();
        }
    }

    void open(final Context context, final NativeAdData data, final NativeAdCallbacks.ResultListener listener) {
        cancelReason = null;
        ThreadUtils.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (cancelReason != null) {
                    listener.onErrorId(cancelReason);
                    return;
                }
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(data.getClickUrl()));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    listener.onSuccessId(data.getClickUrl());
                } catch (RuntimeException e) {
                    listener.onErrorId(e.getMessage());
                }
            }
        });
    }

    void cancel(String reason) {
        cancelReason = reason;
    }
}
