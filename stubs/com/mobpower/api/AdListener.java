// Stand-in for the Mobpower SDK (com.mobpower.api)'s AdListener: the callbacks of a NativeAds load.
package com.mobpower.api;

import java.util.List;

public interface AdListener {
    void onAdLoaded(List<Ad> ads);

    void onLoadError(AdError error);

    void onAdClickStart(Ad ad);

    void onAdClicked(Ad ad);

    void onAdClickEnd(Ad ad);
}
