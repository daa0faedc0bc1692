package org.cyvirix.lib.bitmap;

import android.graphics.Bitmap;

/** Receives the picture decoded by BitmapCropper, or null when it could not be read. */
public interface OnBitmapCropListener {
    void onBitmapCropFinish(Bitmap bitmap);
}
