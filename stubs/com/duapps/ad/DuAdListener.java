// Stand-in for the DU ad SDK (com.duapps.ad)'s DuAdListener: the callbacks of a DuNativeAd.
package com.duapps.ad;

public interface DuAdListener {
    void onAdLoaded(DuNativeAd ad);

    void onError(DuNativeAd ad, AdError error);

    void onClick(DuNativeAd ad);
}
