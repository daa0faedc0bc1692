// Stand-in for the Batmobi SDK (com.batmobi)'s BatmobiLib: load() answers on the main looper with a
// BatNativeAd holding plain test ads built from the placement id.
package com.batmobi;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class BatmobiLib {
    public static void load(final BatAdBuild build) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                List<Ad> ads = new ArrayList<Ad>();
                for (int i = 0; i < build.adsNum; i++) {
                    ads.add(new Ad(build.placementId, build.creatives));
                }
                build.listener.onAdLoadFinish(new BatNativeAd(ads, build.listener));
            }
        });
    }
}
