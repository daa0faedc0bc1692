package org.cyvirix.lib.resource;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import org.cyvirix.lib.bitmap.BitmapUtil;

/**
 * A named resource with an icon. Where the icon is read from depends on its LocationType: an
 * asset path (ASSERT, and FILTERED, whose subclasses filter the asset), a drawable name (RES), or
 * a file path (CACHE, ONLINE once downloaded). The optional label is shown only when isShowText
 * is set.
 */
public class WBRes {

    public enum LocationType {
        RES, ASSERT, CACHE, ONLINE, FILTERED
    }

    protected Context context;
    protected String name;
    protected String iconFileName;
    protected LocationType iconType;
    private boolean isShowText = false;
    private String showText;
    private int textColor = Color.WHITE;
    private boolean isSetTextBgColor = false;
    private int textBgColor;

    public void setContext(Context context) {
        this.context = context;
    }

    public Resources getResources() {
        return context == null ? null : context.getResources();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIconFileName() {
        return iconFileName;
    }

    public void setIconFileName(String iconFileName) {
        this.iconFileName = iconFileName;
    }

    public LocationType getIconType() {
        return iconType;
    }

    public void setIconType(LocationType iconType) {
        this.iconType = iconType;
    }

    /** Decodes the icon as iconType says; null when there is no icon or it cannot be read. */
    public Bitmap getIconBitmap() {
        return decode(context, iconType, iconFileName);
    }

    /** Hands the icon to the callback; this base decodes it at once, on the calling thread. */
    public void getAsyncIconBitmap(OnIconBitmapReadyListener callback) {
        if (callback != null) {
            callback.onIconBitmapReady(getIconBitmap());
        }
    }

    public boolean getIsShowText() {
        return isShowText;
    }

    public void setIsShowText(boolean isShowText) {
        this.isShowText = isShowText;
    }

    public String getShowText() {
        return showText;
    }

    public void setShowText(String showText) {
        this.showText = showText;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public boolean isSetTextBgColor() {
        return isSetTextBgColor;
    }

    public int getTextBgColor() {
        return textBgColor;
    }

    /** Reads path from the place that type names, with context's resources. */
    protected static Bitmap decode(Context context, LocationType type, String path) {
        if (context == null || type == null || path == null || path.length() == 0) {
            return null;
        }
        switch (type) {
            case ASSERT:
            case FILTERED:
                return BitmapUtil.getImageFromAsset(context.getResources(), path);
            case RES:
                int id = context.getResources().getIdentifier(path, "drawable", context.getPackageName());
                return id == 0 ? null : BitmapFactory.decodeResource(context.getResources(), id);
            default:
                return BitmapUtil.decodeFile(path);
        }
    }
}
