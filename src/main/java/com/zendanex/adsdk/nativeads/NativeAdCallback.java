package com.zendanex.adsdk.nativeads;

import android.view.View;

/** What happens to a native ad: load requests, shows, view binding, clicks and opening. */
public interface NativeAdCallback {
    void onAdEvent(NativeAdRequest.Builder adRequest, NativeAdCallbacks.NativeAdLoadListener listener);

    void onAdLoaded(NativeAdData data);

    void onAdViewBound(NativeAdData data, View view, NativeAdCallbacks.AdActionListener listener);

    void onAdClicked(NativeAdData data);

    void onAdUrlReady(NativeAdData data, NativeAdCallbacks.ResultListener resultListener);

    void onAdImpression(NativeAdData data);
}
