package org.cyvirix.lib.bitmap;

import android.content.res.Resources;
import android.graphics.Bitmap;

/** Asset decoding under the short name some callers use; see BitmapUtil.getImageFromAsset. */
public class d {
    public static Bitmap a(Resources res, String assetPath) {
        return BitmapUtil.getImageFromAsset(res, assetPath);
    }
}
