/*
 * Groups the native ad callback interfaces as nested members of one interface, so a caller
 * implements only the listener it needs. The interstitial activity implements DismissListener and
 * handles onDismiss and onResult in the same way: it cancels its toast, finishes itself, releases
 * the manager and clears the cache.
 */
package com.zendanex.adsdk.nativeads;

import java.util.List;

public interface NativeAdCallbacks {

    interface CountdownListener {
        void onFinish();

        void onProgress(int progress);

        void onCancel();

        void onSkip(int progress);
    }

    interface ProgressListener {
        void onStart();

        void onProgress(int progress);

        void onStop();

        void onStep(int step);
    }

    interface AdActionListener {


        void onAdClicked(String adUnitId);


        void onAdOpened(String adUnitId);

    }

    interface AdListLoadListener {

        void onError(String adUnitId, int errorCode);

        void onLoaded(String adUnitId, List<NativeAdData> ads);

    }

    /**
     * Unlike AdListLoadListener, an error here carries a message instead of an ad unit id, and
     * success carries no id.
     */
    interface AdListListener {

        void onError(String errMsg, int errorCode);


        void onLoaded(List<NativeAdData> ads);
    }

    interface ResultListener {

        void onSuccessId(String id);

        void onErrorId(String id);
    }


    interface NativeAdLoadListener {

        void onFailure(String placementId, int errorCode);


        void onSuccess(NativeAdData ad);
    }

    interface DismissListener {

        void onDismiss();

        void onResult(String result, String message);
    }
}
