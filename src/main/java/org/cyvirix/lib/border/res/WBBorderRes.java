/*
 * Plain holder for the eight image names, with no logic. Each getter returns what its setter last
 * stored, or null before any set. Nothing checks that a name is given or that its file exists. The
 * remaining fields of a border resource come from WBRes.
 */
package org.cyvirix.lib.border.res;

import org.cyvirix.lib.resource.WBRes;

/**
 * A border drawn around a picture from eight images: four corners and four edges (the edges are
 * repeated along the sides). Each is an image file name, read from the same place as the icon.
 */
public class WBBorderRes extends WBRes {
    /**
     * The four corner names; the getters and setters below follow the same corner-then-edge order.
     */
    private String leftTopImage;
    private String rightTopImage;
    private String leftBottomImage;
    private String rightBottomImage;
    private String leftImage;
    private String rightImage;
    private String topImage;
    private String bottomImage;

    public String getLeftTopImage() {
        return leftTopImage;
    }

    public void setLeftTopImage(String leftTopImage) {
        this.leftTopImage = leftTopImage;
    }

    public String getRightTopImage() {
        return rightTopImage;
    }

    public void setRightTopImage(String rightTopImage) {
        this.rightTopImage = rightTopImage;
    }

    public String getLeftBottomImage() {
        return leftBottomImage;
    }

    public void setLeftBottomImage(String leftBottomImage) {
        this.leftBottomImage = leftBottomImage;
    }

    public String getRightBottomImage() {
        return rightBottomImage;
    }

    public void setRightBottomImage(String rightBottomImage) {
        this.rightBottomImage = rightBottomImage;
    }

    public String getLeftImage() {
        return leftImage;
    }

    public void setLeftImage(String leftImage) {
        this.leftImage = leftImage;
    }

    public String getRightImage() {
        return rightImage;
    }

    public void setRightImage(String rightImage) {
        this.rightImage = rightImage;
    }

    public String getTopImage() {
        return topImage;
    }

    public void setTopImage(String topImage) {
        this.topImage = topImage;
    }

    public String getBottomImage() {
        return bottomImage;
    }

    public void setBottomImage(String bottomImage) {
        this.bottomImage = bottomImage;
    }
}
