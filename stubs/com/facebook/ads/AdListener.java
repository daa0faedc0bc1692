// Stand-in for Facebook Audience Network (com.facebook.ads)'s AdListener: the callbacks of a NativeAd.
package com.facebook.ads;

public interface AdListener {
    void onError(Ad ad, AdError error);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);
}
