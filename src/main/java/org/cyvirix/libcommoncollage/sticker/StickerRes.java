package org.cyvirix.libcommoncollage.sticker;

import android.graphics.Bitmap;

import org.cyvirix.lib.resource.WBImageRes;

/**
 * A sticker: its icon and the image put on the collage.
 */
public class StickerRes extends WBImageRes {

    /** A new bitmap of the sticker image; null when it cannot be read. */
    public Bitmap getImage() {
        return getLocalImageBitmap();
    }
}
