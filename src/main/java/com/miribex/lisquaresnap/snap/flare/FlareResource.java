package com.miribex.lisquaresnap.snap.flare;

import org.cyvirix.lib.resource.WBRes;

/**
 * One flare in the list: its icon, and the asset folder (ending with a slash) that holds its
 * flareinfo.xml and images.
 */
public class FlareResource extends WBRes {
    private String flarePath;

    public String getFlarePath() {
        return flarePath;
    }

    public void setFlarePath(String flarePath) {
        this.flarePath = flarePath;
    }
}
