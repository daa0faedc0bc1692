package org.cyvirix.lib.holder;

import android.graphics.Bitmap;

/**
 * Hands bitmaps between an editor and the tool screen it opens: the editor puts its picture in
 * sourceBitmap, the tool leaves its output in resultBitmap. Nothing here recycles them.
 */
public class BitmapHolder {
    public static Bitmap sourceBitmap;
    public static Bitmap resultBitmap;
}
