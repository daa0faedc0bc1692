package org.cyvirix.libnativemanager.AdCache;

import com.facebook.ads.NativeAd;

import java.util.Date;

/**
 * One cached Facebook native ad: the ad, when it was requested, and whether it has been clicked.
 */
public class fbAdInfo {
    private NativeAd mNativeAd;
    private Date mDate;
    private boolean isclick = false;

    public NativeAd getmNativeAd() {
        return mNativeAd;
    }

    public void setmNativeAd(NativeAd nativeAd) {
        mNativeAd = nativeAd;
    }

    public Date getmDate() {
        return mDate;
    }

    public void setmDate(Date date) {
        mDate = date;
    }

    public boolean getIsclick() {
        return isclick;
    }

    public void setIsclick(boolean isclick) {
        this.isclick = isclick;
    }
}
