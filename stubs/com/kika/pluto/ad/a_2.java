// Stand-in for the Kika pluto ad SDK (com.kika.pluto)'s ad entry a_2 (name as the code writes it):
// each call is handed on to the SDK's NativeAdManager (com.zendanex.adsdk.nativeads), which the
// Application starts: a load asks the ad server (/api/getADResource) for an ad, a bind makes the
// view report its clicks and open the ad, a release unbinds the view.
package com.kika.pluto.ad;

import android.view.View;

import com.zendanex.adsdk.nativeads.NativeAdCallbacks;
import com.zendanex.adsdk.nativeads.NativeAdData;
import com.zendanex.adsdk.nativeads.NativeAdManager;
import com.zendanex.adsdk.nativeads.NativeAdRequest;

public class a_2 {
    // Loads one ad.
    public static void a(NativeAdRequest.Builder request, NativeAdCallbacks.NativeAdLoadListener listener) {
        NativeAdManager.getInstance().onAdEvent(request, listener);
    }

    // Binds a view for clicks on the ad.
    public static void a(NativeAdData ad, View view, NativeAdCallbacks.AdActionListener listener) {
        NativeAdManager.getInstance().onAdViewBound(ad, view, listener);
    }

    // Releases the ad: its view no longer reports clicks.
    public static void a(NativeAdData ad) {
        NativeAdManager.getInstance().onAdClicked(ad);
    }
}
