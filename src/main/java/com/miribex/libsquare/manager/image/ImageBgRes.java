package com.miribex.libsquare.manager.image;

import org.cyvirix.lib.resource.WBImageRes;

/**
 * An image background of the square screen. Unless told otherwise it reads its image from the
 * assets and stretches it over the square.
 */
public class ImageBgRes extends WBImageRes {

    public ImageBgRes() {
        setImageType(LocationType.ASSERT);
        setFitType(FitType.SCALE);
    }
}
