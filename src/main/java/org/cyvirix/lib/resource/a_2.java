package org.cyvirix.lib.resource;

import android.graphics.Bitmap;

/**
 * Receives an icon bitmap once it is ready (see WBRes.getAsyncIconBitmap).
 */
public interface a_2 {
    void a(Bitmap bmp);
}
