// Stand-in for the Altamob SDK (com.altamob.sdk)'s native ad loader d (name as the code writes
// it): a(listener) answers on the main looper with plain test ads built from the placement id;
// a click on a registered view reports to the listener and opens nothing.
package com.altamob.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class d {
    private final String placementId;
    private final int count;
    private b_2 listener;
    private final List<View> registeredViews = new ArrayList<View>();

    public d(Context context, String placementId, int count) {
        this.placementId = placementId;
        this.count = count;
    }

    // Sets the listener and loads.
    public void a(b_2 listener) {
        this.listener = listener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // a() clears the listener, so a destroyed loader does not answer.
                if (d.this.listener != null) {
                    List<a_2> ads = new ArrayList<a_2>();
                    for (int i = 0; i < count; i++) {
                        ads.add(new a_2(placementId));
                    }
                    d.this.listener.a(ads, placementId);
                }
            }
        });
    }

    // Registers a view for clicks on the ad.
    public void a(final a_2 ad, View view) {
        registeredViews.add(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.a(ad, placementId);
                }
            }
        });
    }

    // Destroys the loader.
    public void a() {
        for (View view : registeredViews) {
            view.setOnClickListener(null);
        }
        registeredViews.clear();
        listener = null;
    }
}
