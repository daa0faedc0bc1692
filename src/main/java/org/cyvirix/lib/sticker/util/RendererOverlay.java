package org.cyvirix.lib.sticker.util;

import android.graphics.Canvas;

/**
 * Content a sticker renderer draws besides its items.
 */
public interface RendererOverlay {
    void draw(Canvas canvas);
}
