package org.cyvirix.lib.resource;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * A resource with an image besides its icon, read as imageType says (see WBRes.LocationType). The
 * fit type tells how a background shows it: TITLE tiles it, SCALE stretches it. A locked image
 * must be unlocked before use.
 */
public class WBImageRes extends WBRes {

    public enum FitType {
        TITLE, SCALE
    }

    public interface OnResImageLoadListener {
        void onImageLoadFinish(Bitmap bitmap);

        void onImageLoadFaile();
    }

    protected String imageFileName;
    protected LocationType imageType;
    protected FitType fitType;
    private boolean locked = false;

    /** A tag for the kind of resource; subclasses return their own. */
    public String getType() {
        return "WBImageRes";
    }

    public String getImageFileName() {
        return imageFileName;
    }

    public void setImageFileName(String imageFileName) {
        this.imageFileName = imageFileName;
    }

    public LocationType getImageType() {
        return imageType;
    }

    public void setImageType(LocationType imageType) {
        this.imageType = imageType;
    }

    public FitType getFitType() {
        return fitType;
    }

    public void setFitType(FitType fitType) {
        this.fitType = fitType;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    /** Decodes the full image with this resource's context; null when it cannot be read. */
    public Bitmap getLocalImageBitmap() {
        return decode(context, imageType, imageFileName);
    }

    /**
     * Decodes the image on the calling thread (with context when this resource has none) and
     * reports the bitmap, or a failure when there is none.
     */
    public void getImageBitmap(Context context, OnResImageLoadListener listener) {
        Bitmap bitmap = decode(this.context != null ? this.context : context, imageType, imageFileName);
        if (listener == null) {
            return;
        }
        if (bitmap == null) {
            listener.onImageLoadFaile();
        } else {
            listener.onImageLoadFinish(bitmap);
        }
    }
}
