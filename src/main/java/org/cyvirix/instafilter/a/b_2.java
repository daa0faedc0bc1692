package org.cyvirix.instafilter.a;

import android.graphics.Bitmap;

import org.cyvirix.instafilter.resource.GPUFilterRes;
import org.cyvirix.lib.filter.gpu.GPUFilterType;
import org.cyvirix.lib.resource.WBRes;

/**
 * A GPUFilterRes under short method names.
 */
public class b_2 extends GPUFilterRes {

    /** Sets the image file name. */
    public void i(String imageFileName) {
        setImageFileName(imageFileName);
    }

    /** Sets where the image is read from. */
    public void a(WBRes.LocationType imageType) {
        setImageType(imageType);
    }

    public void a(GPUFilterType filterType) {
        setFilterType(filterType);
    }

    /** Sets the picture that icons show filtered. */
    public void a(Bitmap bitmap) {
        setSrcBitmap(bitmap);
    }

    public void setBitmap(Bitmap bitmap) {
        a(bitmap);
    }

    /** Recycles the filtered icon. */
    public void c() {
        recycleIcon();
    }
}
