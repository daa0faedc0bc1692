package com.miribex.lisquaresnap.snap.snap;

import org.cyvirix.lib.resource.WBImageRes;

/**
 * A caption background: an image laid across the full width, and where the text sits on it. The
 * ratios are in the image's own units: at width w the image is w * heightRatio / widthRatio tall
 * and the text starts w * topRatio / widthRatio from its top.
 */
public class TagBackgroundRes extends WBImageRes {
    private int topRatio;
    private int widthRatio = 1;
    private int heightRatio;

    public void setRatios(int topRatio, int widthRatio, int heightRatio) {
        this.topRatio = topRatio;
        this.widthRatio = widthRatio;
        this.heightRatio = heightRatio;
    }

    public int topRatio() {
        return topRatio;
    }

    public int widthRatio() {
        return widthRatio;
    }

    public int heightRatio() {
        return heightRatio;
    }
}
