// Stand-in for the DU ad SDK (com.duapps.ad)'s DuNativeAd: load() answers on the main looper with
// this ad as one plain test ad for the placement id; a click on the registered view reports
// onClick and opens nothing.
package com.duapps.ad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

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
        return "";
    }

    public String getImageUrl() {
        return "";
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
