// Stand-in for the Batmobi SDK (com.batmobi)'s Ad: one plain test ad with blank image urls.
package com.batmobi;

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
        return "";
    }

    // One blank url for a size the load asked for, none for any other size.
    public List<String> getCreatives(String size) {
        return creativeSizes.contains(size) ? Collections.singletonList("") : Collections.<String>emptyList();
    }
}
