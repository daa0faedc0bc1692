// Stand-in for Facebook Audience Network (com.facebook.ads)'s MediaView: shows the cover image of
// a NativeAd (the test ads have no video).
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class MediaView extends ImageView {
    // Used when a layout inflates it.
    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // The test ads have no video, so there is nothing to play on its own.
    public void setAutoplay(boolean autoplay) {
    }

    public void setAutoplayOnMobile(boolean autoplayOnMobile) {
    }

    public void setNativeAd(NativeAd ad) {
        NativeAd.downloadAndDisplayImage(ad.getAdCoverImage(), this);
    }
}
