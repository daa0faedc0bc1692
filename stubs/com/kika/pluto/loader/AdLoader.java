// Stand-in for the Kika pluto ad SDK (com.kika.pluto)'s AdLoader, which NativeAdManager uses in
// load mode 1: it asks the ad server for one ad through NativeAdManager's request and answers with
// the first ad.
package com.kika.pluto.loader;

import android.content.Context;

import com.zendanex.adsdk.nativeads.NativeAdCallbacks;
import com.zendanex.adsdk.nativeads.NativeAdData;
import com.zendanex.adsdk.nativeads.NativeAdManager;
import com.zendanex.adsdk.nativeads.NativeAdRequest;
import com.zendanex.adsdk.utils.CallbackHelper;

import java.util.List;

public class AdLoader {
    public static void loadNativeAd(Context context, NativeAdRequest.Builder request, final NativeAdCallbacks.NativeAdLoadListener listener) {
        NativeAdManager.getInstance().syncUpdateAdList(request, new NativeAdCallbacks.AdListLoadListener() {
            @Override
            public void onError(String message, int errorCode) {
                CallbackHelper.notifyFailure(listener, message, errorCode);
            }

            @Override
            public void onLoaded(String message, List<NativeAdData> ads) {
                CallbackHelper.notifySuccess(listener, ads.get(0));
            }
        }, 1, false);
    }
}
