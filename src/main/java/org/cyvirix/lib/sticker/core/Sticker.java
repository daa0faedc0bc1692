package org.cyvirix.lib.sticker.core;

import android.graphics.Canvas;
import android.graphics.Matrix;

/**
 * Something drawn on a StickerCanvasView. The canvas sets transformMatrix (local sticker
 * coordinates to view coordinates) just before each draw call.
 */
public abstract class Sticker {
    /** Width of the surface the sticker was made for. */
    protected int screenWidth;
    protected Matrix transformMatrix = new Matrix();
    protected int alpha = 255;

    public Sticker(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    public abstract void draw(Canvas canvas);

    public abstract int getWidth();

    public abstract int getHeight();
}
