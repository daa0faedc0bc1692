// Stand-in for the Batmobi SDK (com.batmobi)'s IAdListener: the callbacks of a BatmobiLib load.
package com.batmobi;

public interface IAdListener {
    void onAdLoadFinish(Object ad);

    void onAdError(AdError error);

    void onAdShowed();

    void onAdClosed();

    void onAdClicked();
}
