package com.miribex.libsquare.manager.res;

import android.graphics.drawable.GradientDrawable;

import org.cyvirix.lib.resource.WBRes;

/**
 * A background of two or more colours blended along a direction.
 */
public class GradientRes extends WBRes {

    private static final GradientDrawable.Orientation[] TURNS = {
            GradientDrawable.Orientation.TOP_BOTTOM, GradientDrawable.Orientation.TR_BL,
            GradientDrawable.Orientation.RIGHT_LEFT, GradientDrawable.Orientation.BR_TL,
            GradientDrawable.Orientation.BOTTOM_TOP, GradientDrawable.Orientation.BL_TR,
            GradientDrawable.Orientation.LEFT_RIGHT, GradientDrawable.Orientation.TL_BR};

    /** The colours of the gradient backgrounds that the bars offer, top to bottom. */
    public static final int[][] PRESETS = {
            {0xffff9a9e, 0xfffad0c4}, {0xffa18cd1, 0xfffbc2eb}, {0xfffbc2eb, 0xffa6c1ee},
            {0xff84fab0, 0xff8fd3f4}, {0xfff6d365, 0xfffda085}, {0xff4facfe, 0xff00f2fe},
            {0xff43e97b, 0xff38f9d7}, {0xfffa709a, 0xfffee140}, {0xff30cfd0, 0xff330867},
            {0xff000000, 0xffffffff}};

    private int[] colors;
    private GradientDrawable.Orientation orientation = GradientDrawable.Orientation.TOP_BOTTOM;

    public GradientRes() {
    }

    public GradientRes(String name, GradientDrawable.Orientation orientation, int... colors) {
        setName(name);
        this.orientation = orientation;
        this.colors = colors;
    }

    public void setColors(int[] colors) {
        this.colors = colors;
    }

    public GradientDrawable.Orientation getOrientation() {
        return orientation;
    }

    public void setOrientation(GradientDrawable.Orientation orientation) {
        this.orientation = orientation;
    }

    /** Turns the direction a quarter of a half turn (45 degrees) clockwise. */
    public void turn() {
        for (int i = 0; i < TURNS.length; i++) {
            if (TURNS[i] == orientation) {
                orientation = TURNS[(i + 1) % TURNS.length];
                return;
            }
        }
        orientation = TURNS[0];
    }

    /** A new drawable of these colours and direction. */
    public GradientDrawable getGradientDrawable() {
        return new GradientDrawable(orientation, colors);
    }
}
