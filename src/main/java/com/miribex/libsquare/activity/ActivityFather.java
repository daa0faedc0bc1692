package com.miribex.libsquare.activity;

import android.view.View;
import android.view.ViewGroup;

import org.cyvirix.lib.activity.FragmentActivityTemplate;

/**
 * Base of the square library's screens: the progress dialog (from FragmentActivityTemplate) and
 * an ad area that panels hide while they cover the screen.
 */
public class ActivityFather extends FragmentActivityTemplate {

    protected ViewGroup adViewLayout;

    /** Keeps the area that shows the banner. */
    protected void loadAdView(ViewGroup adViewLayout) {
        this.adViewLayout = adViewLayout;
    }

    /** Lays the screen out without an ad: the ad area is removed. */
    protected void withoutAd() {
        if (adViewLayout != null) {
            adViewLayout.setVisibility(View.GONE);
        }
    }

    public void hideAD() {
        if (adViewLayout != null) {
            adViewLayout.setVisibility(View.INVISIBLE);
        }
    }

    public void showAD() {
        if (adViewLayout != null) {
            adViewLayout.setVisibility(View.VISIBLE);
        }
    }
}
