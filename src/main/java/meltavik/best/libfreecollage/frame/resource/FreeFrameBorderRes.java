package meltavik.best.libfreecollage.frame.resource;

import android.graphics.Bitmap;

import org.cyvirix.lib.border.res.WBBorderRes;

/**
 * A free-collage border: either eight pieces (PIECES, see WBBorderRes) or one picture laid over
 * the whole collage (IMAGE, read from the asset imageFileName).
 */
public class FreeFrameBorderRes extends WBBorderRes {

    public enum BorderType {
        PIECES, IMAGE
    }

    private BorderType borderType = BorderType.PIECES;
    private String imageFileName;

    public BorderType getBorderType() {
        return borderType;
    }

    public void setImageFileName(String imageFileName) {
        this.imageFileName = imageFileName;
    }

    /** A new bitmap of the IMAGE picture, or null. */
    public Bitmap getImageBitmap() {
        return decode(context, LocationType.ASSERT, imageFileName);
    }
}
