package org.cyvirix.lib.sticker.util;

import android.graphics.Canvas;

/**
 * Content a sticker renderer draws besides its items.
 */
public interface b_2 {
    void a(Canvas canvas);
}
