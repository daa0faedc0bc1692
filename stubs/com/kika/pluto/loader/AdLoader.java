// Stand-in for the Kika pluto ad SDK (com.kika.pluto)'s AdLoader: loads one plain test ad through
// the ad entry a_2.
package com.kika.pluto.loader;

import android.content.Context;

import com.kika.pluto.ad.a_2;
import com.zendanex.adsdk.nativeads.NativeAdCallbacks;
import com.zendanex.adsdk.nativeads.NativeAdRequest;

public class AdLoader {
    public static void loadNativeAd(Context context, NativeAdRequest.Builder request, NativeAdCallbacks.NativeAdLoadListener listener) {
        a_2.a(request, listener);
    }
}
