// Stand-in for the DU ad SDK (com.duapps.ad)'s DuNativeAd: load() answers on the main looper with
// this ad as one plain test ad for the placement id, its icon and image the local server's test ad
// image at a url of its own (the query names the placement); a click on the registered view
// reports onClick and opens nothing.
package com.duapps.ad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import org.cyvirix.lib.http.ServerUrls;

public class DuNativeAd {
    private final int pid;
    private DuAdListener listener;
    private View registeredView;

    // The stand-in keeps no cache, so cacheSize is not used.
    public DuNativeAd(Context context, int pid, int cacheSize) {
        this.pid = pid;
    }

    public void setMobulaAdListener(DuAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // destory() clears the listener, so a destroyed ad does not answer.
                if (listener != null) {
                    listener.onAdLoaded(DuNativeAd.this);
                }
            }
        });
    }

    public String getTitle() {
        return "Test ad " + pid;
    }

    public String getShortDesc() {
        return "Test ad text";
    }

    public String getCallToAction() {
        return "Install";
    }

    public String getIconUrl() {
        return ServerUrls.base() + "/ads/test_ad.png?ad=" + pid;
    }

    public String getImageUrl() {
        return getIconUrl();
    }

    public void registerViewForInteraction(View view) {
        unregisterView();
        registeredView = view;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(DuNativeAd.this);
                }
            }
        });
    }

    public void unregisterView() {
        if (registeredView != null) {
            registeredView.setOnClickListener(null);
            registeredView = null;
        }
    }

    public void destory() {
        unregisterView();
        listener = null;
    }
}
