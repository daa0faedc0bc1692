// Stand-in for the Kika pluto ad SDK (com.kika.pluto)'s ad entry a_2 (name as the code writes it):
// a load answers on the main looper with one plain test ad for the request's placement id, with
// blank image urls; a click on the bound view reports onAdClicked and opens nothing.
package com.kika.pluto.ad;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.zendanex.adsdk.nativeads.NativeAdCallbacks;
import com.zendanex.adsdk.nativeads.NativeAdData;
import com.zendanex.adsdk.nativeads.NativeAdRequest;

import java.util.HashMap;
import java.util.Map;

public class a_2 {
    private static final Map<NativeAdData, View> boundViews = new HashMap<NativeAdData, View>();

    // Loads one ad.
    public static void a(final NativeAdRequest.Builder request, final NativeAdCallbacks.NativeAdLoadListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                NativeAdData ad = new NativeAdData();
                ad.setTitle("Test ad " + request.getPlacementId());
                ad.setBody("Test ad text");
                ad.setCallToAction("Install");
                ad.setIconUrl("");
                ad.setImageUrl("");
                listener.onSuccess(ad);
            }
        });
    }

    // Binds a view for clicks on the ad.
    public static void a(final NativeAdData ad, View view, final NativeAdCallbacks.AdActionListener listener) {
        a(ad);
        boundViews.put(ad, view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAdClicked(ad.getTitle());
            }
        });
    }

    // Releases the ad: its view no longer reports clicks.
    public static void a(NativeAdData ad) {
        View view = boundViews.remove(ad);
        if (view != null) {
            view.setOnClickListener(null);
        }
    }
}
