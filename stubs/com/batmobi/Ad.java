// Stand-in for the Batmobi SDK (com.batmobi)'s Ad: one plain test ad whose icon and creative are
// the local server's test ad image, at a url of its own (the query names the placement).
package com.batmobi;

import org.cyvirix.lib.http.ServerUrls;

import java.util.Collections;
import java.util.List;

public class Ad {
    private final String placementId;
    private final List<String> creativeSizes;

    Ad(String placementId, List<String> creativeSizes) {
        this.placementId = placementId;
        this.creativeSizes = creativeSizes;
    }

    public String getName() {
        return "Test ad " + placementId;
    }

    public String getDescription() {
        return "Test ad text";
    }

    public String getIcon() {
        return ServerUrls.base() + "/ads/test_ad.png?ad=" + placementId;
    }

    // One image url for a size the load asked for, none for any other size.
    public List<String> getCreatives(String size) {
        return creativeSizes.contains(size) ? Collections.singletonList(getIcon()) : Collections.<String>emptyList();
    }
}
