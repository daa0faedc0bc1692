package org.cyvirix.lib.resource;

import android.graphics.Bitmap;

/**
 * Receives an icon bitmap once it is ready (see WBRes.getAsyncIconBitmap).
 */
public interface OnIconBitmapReadyListener {
    void onIconBitmapReady(Bitmap bmp);
}
