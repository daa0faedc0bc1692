// Stand-in for the Batmobi SDK (com.batmobi)'s BatNativeAd: the ads of one load; a click on a
// registered view reports onAdClicked and opens nothing.
package com.batmobi;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class BatNativeAd {
    private final List<Ad> ads;
    private final IAdListener listener;
    private final List<View> registeredViews = new ArrayList<View>();

    BatNativeAd(List<Ad> ads, IAdListener listener) {
        this.ads = ads;
        this.listener = listener;
    }

    public List<Ad> getAds() {
        return ads;
    }

    public void registerView(View view, Ad ad) {
        registeredViews.add(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAdClicked();
            }
        });
    }

    public void clean() {
        for (View view : registeredViews) {
            view.setOnClickListener(null);
        }
        registeredViews.clear();
    }
}
