package org.cyvirix.lib.resource;

/**
 * A resource that stands for one solid colour (ARGB).
 */
public class ColorRes extends WBRes {
    private int color;

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }
}
