/*
 * Requests one native ad for oid, keeps the returned ad data and downloads its icon. That stored
 * data is later used to bind the button for clicks and is handed back on dispose.
 */
package org.cyvirix.admanager;

import android.content.Context;
import android.view.View;

import com.kika.pluto.ad.a_2;
import com.zendanex.adsdk.nativeads.NativeAdCallbacks;
import com.zendanex.adsdk.nativeads.NativeAdData;
import com.zendanex.adsdk.nativeads.NativeAdRequest;

/** Home button ad from the Kika network, for one placement id. */
public class KikaButtonAdManager extends IconButtonAdManager {
    private final String oid;
    private NativeAdData adData;

    public KikaButtonAdManager(Context context, String oid) {
        super(context);
        this.oid = oid;
    }

    @Override
    public void loadAd() {
        a_2.a(NativeAdRequest.newBuilderFor(oid), new NativeAdCallbacks.NativeAdLoadListener() {
            @Override
            public void onFailure(String placementId, int errorCode) {
            }

            // A failure above is silent, so success stays false and showAd does nothing.
            @Override
            public void onSuccess(NativeAdData ad) {
                // Kept for registerClickView and dispose; it stays null until an ad arrives.
                adData = ad;
                loadIcon(ad.getIconUrl());
            }
        });
    }

    @Override
    void registerClickView(View clickTag) {
        a_2.a(adData, clickTag, new NativeAdCallbacks.AdActionListener() {
            @Override
            public void onAdClicked(String adUnitId) {
                // Reports the click as a home button ad click through the shared handler.
                onClick(getClassName());
            }

            @Override
            public void onAdOpened(String adUnitId) {
            }
        });
    }

    @Override
    public void dispose() {
        super.dispose();
        // Covers dispose running before any ad arrived.
        if (adData != null) {
            a_2.a(adData);
        }
    }
}
