// Stand-in for the Mobpower SDK (com.mobpower.nativeads.api)'s NativeAds: fill() makes the plain
// test ads for the placement id ahead, loadAd() answers with them on the main looper; a click on a
// registered view reports onAdClickStart, onAdClicked and onAdClickEnd and opens nothing.
package com.mobpower.nativeads.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.mobpower.api.Ad;
import com.mobpower.api.AdListener;

import java.util.ArrayList;
import java.util.List;

public class NativeAds {
    private final String placementId;
    private final int count;
    private AdListener listener;
    private List<Ad> ads;
    private final List<View> registeredViews = new ArrayList<View>();

    public NativeAds(Context context, String placementId, int count) {
        this.placementId = placementId;
        this.count = count;
    }

    public void setListener(AdListener listener) {
        this.listener = listener;
    }

    public void fill() {
        ads = new ArrayList<Ad>();
        for (int i = 0; i < count; i++) {
            ads.add(new Ad(placementId));
        }
    }

    public void loadAd() {
        if (ads == null) {
            fill();
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // release() clears the listener, so released ads do not answer.
                if (listener != null) {
                    listener.onAdLoaded(ads);
                }
            }
        });
    }

    public void registerView(final Ad ad, View adView, List<View> clickViews) {
        for (View view : clickViews) {
            registeredViews.add(view);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onAdClickStart(ad);
                        listener.onAdClicked(ad);
                        listener.onAdClickEnd(ad);
                    }
                }
            });
        }
    }

    public void release() {
        for (View view : registeredViews) {
            view.setOnClickListener(null);
        }
        registeredViews.clear();
        listener = null;
    }
}
