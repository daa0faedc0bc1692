/*
 * Loads one native ad for the placement id and, once it arrives, hands its icon URL to the shared
 * icon loading. The same ad object later takes the button for click tracking.
 */
package org.cyvirix.admanager;

import android.content.Context;
import android.view.View;

import com.duapps.ad.AdError;
import com.duapps.ad.DuAdListener;
import com.duapps.ad.DuNativeAd;

/** Home button ad from the DU (Dap) network, for one placement id. */
public class DapButtonAdManager extends IconButtonAdManager {
    private final int pid;
    private DuNativeAd nativeAd;

    public DapButtonAdManager(Context context, int pid) {
        super(context);
        this.pid = pid;
    }

    @Override
    public void loadAd() {
        nativeAd = new DuNativeAd(context, pid, 1);
        nativeAd.setMobulaAdListener(new DuAdListener() {
            @Override
            public void onAdLoaded(DuNativeAd ad) {
                loadIcon(ad.getIconUrl());
            }

            // A failed load leaves the manager unsuccessful, so showAd draws nothing.
            @Override
            public void onError(DuNativeAd ad, AdError error) {
            }

            @Override
            public void onClick(DuNativeAd ad) {
                DapButtonAdManager.this.onClick(getClassName());
            }
        });
        nativeAd.load();
    }

    @Override
    void registerClickView(View clickTag) {
        // Relies on loadAd having run. showAd only calls this after the icon load has succeeded.
        nativeAd.registerViewForInteraction(clickTag);
    }
}
