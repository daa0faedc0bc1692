package org.cyvirix.libnativemanager;

/**
 * One native ad slot view: it loads its ad, shows or hides itself, and links to the next slot so a
 * host layout can rotate through a ring of them. ADState names the screen the slot sits on.
 */
public interface NatvieAdManagerInterface {

    enum ADState {
        HOMETOP, SHARE, SAVE, BACK, BANNER, CHARGE, EXIT, BUTTON
    }

    void loadAd();

    void showAd();

    void hideAd();

    boolean getIsShow();

    boolean getIsSuccess();

    void dispose();

    String getClassName();

    void onClick(String className, ADState adState);

    void setNativeAdLoadSuccessListener(NatvieAdLoadSuccessListener listener);

    void setNextButtonAdManager(NatvieAdManagerInterface next);

    NatvieAdManagerInterface getNextButtonAdManager();

    void setBigImageLightShow(boolean show);

    void startLightTranslateAnimation();
}
