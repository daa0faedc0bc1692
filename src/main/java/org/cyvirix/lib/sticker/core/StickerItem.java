/*
 * Wraps a Sticker as a canvas item: width and height come from the sticker, and drawing hands it
 * the item's combined flip, scale and position mapping before it draws.
 */
package org.cyvirix.lib.sticker.core;

import android.graphics.Canvas;
import android.graphics.Matrix;

/**
 * A sticker placed on the canvas, with the matrices that place it.
 */
public class StickerItem extends CanvasItem {
    private Sticker sticker;

    public StickerItem(Sticker sticker, Matrix flipMatrix, Matrix positionMatrix, Matrix scaleMatrix) {
        super(flipMatrix, positionMatrix, scaleMatrix);
        this.sticker = sticker;
    }

    public Sticker getSticker() {
        return sticker;
    }

    @Override
    public int getWidth() {
        return sticker.getWidth();
    }

    @Override
    public int getHeight() {
        return sticker.getHeight();
    }

    @Override
    public void draw(Canvas canvas) {
        // Reloaded on each draw, since touches keep changing the position matrix between frames.
        sticker.transformMatrix.set(getMappingMatrix());
        sticker.draw(canvas);
    }
}
