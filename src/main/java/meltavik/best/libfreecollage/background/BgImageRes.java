package meltavik.best.libfreecollage.background;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import org.cyvirix.lib.resource.WBRes;

/**
 * A collage background: a colour, optionally covered by a picture (path) and a second picture
 * drawn over that one (fgPath). Both pictures are asset paths and fill the collage. Without an icon
 * file the icon is a square of the colour.
 */
public class BgImageRes extends WBRes {
    private int color;
    private String path;
    private String fgPath;

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getFgPath() {
        return fgPath;
    }

    @Override
    public Bitmap getIconBitmap() {
        if (iconFileName != null) {
            return super.getIconBitmap();
        }
        Bitmap icon = Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888);
        new Canvas(icon).drawColor(color);
        return icon;
    }
}
