/*
 * Keeps one fbAdInfo per placement id in a map held by this instance; setting an id again replaces
 * its entry, and an unknown id gives null.
 */
package org.cyvirix.libnativemanager.AdCache;

import java.util.HashMap;
import java.util.Map;

/**
 * Facebook native ads cached by placement id.
 */
public class AdCacheUtils {
    private final Map<String, fbAdInfo> fbAds = new HashMap<String, fbAdInfo>();

    public fbAdInfo getFbAdInfo(String placementId) {
        return fbAds.get(placementId);
    }

    public void setFbAdInfo(String placementId, fbAdInfo info) {
        fbAds.put(placementId, info);
    }
}
