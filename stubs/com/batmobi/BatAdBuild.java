// Stand-in for the Batmobi SDK (com.batmobi)'s BatAdBuild: the settings of one BatmobiLib load.
package com.batmobi;

import android.content.Context;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class BatAdBuild {
    String placementId;
    IAdListener listener;
    int adsNum = 1;
    List<String> creatives = Collections.emptyList();

    public static class Builder {
        private final BatAdBuild build = new BatAdBuild();

        // The stand-in serves only native ads, so adType is not used.
        public Builder(Context context, String placementId, int adType, IAdListener listener) {
            build.placementId = placementId;
            build.listener = listener;
        }

        public Builder setAdsNum(int adsNum) {
            build.adsNum = adsNum;
            return this;
        }

        // Creative sizes such as "320x200" that each ad carries.
        public Builder setCreatives(String... sizes) {
            build.creatives = Arrays.asList(sizes);
            return this;
        }

        public BatAdBuild build() {
            return build;
        }
    }
}
