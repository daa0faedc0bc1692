package org.cyvirix.libnativemanager;

/**
 * Told when a native ad slot has loaded its ad, failed to, or been clicked (with the network's
 * name).
 */
public interface NatvieAdLoadSuccessListener {
    void onSuccess();

    void onFail();

    void onClick(String network);
}
