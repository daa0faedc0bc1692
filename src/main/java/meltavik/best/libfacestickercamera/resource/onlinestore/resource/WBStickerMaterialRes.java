package meltavik.best.libfacestickercamera.resource.onlinestore.resource;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.cyvirix.lib.resource.WBRes;

/**
 * One face sticker: an icon and a content folder (an asset path for ASSERT materials, a file path
 * otherwise) holding params.txt and the sticker image. params.txt is key=value lines: image (the
 * file name), left, top and width as fractions of the frame; the height follows the image.
 */
public class WBStickerMaterialRes extends WBRes {
    public static final String PARAMS = "params.txt";

    private String contentPath;
    private String iconUriPath;

    public void setContentPath(String contentPath) {
        this.contentPath = contentPath;
    }

    /** Where the icon can be loaded from by uri (an asset uri for bundled materials). */
    public String getIconUriPath() {
        return iconUriPath;
    }

    public void setIconUriPath(String iconUriPath) {
        this.iconUriPath = iconUriPath;
    }

    private InputStream open(String fileName) throws IOException {
        String path = contentPath + "/" + fileName;
        return iconType == LocationType.ASSERT ? context.getAssets().open(path) : new FileInputStream(path);
    }

    /** Whether the content folder holds fileName. */
    public boolean isContentExist(String fileName) {
        if (contentPath == null) {
            return false;
        }
        if (iconType != LocationType.ASSERT) {
            return new File(contentPath, fileName).exists();
        }
        try {
            open(fileName).close();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** The params.txt entries; empty when it cannot be read. */
    public Properties getParams() {
        Properties params = new Properties();
        try {
            InputStream in = open(PARAMS);
            try {
                params.load(in);
            } finally {
                in.close();
            }
        } catch (IOException e) {
        }
        return params;
    }

    /** A new bitmap of the sticker image, or null when there is none. */
    public Bitmap getStickerBitmap() {
        String image = getParams().getProperty("image");
        if (image == null) {
            return null;
        }
        try {
            InputStream in = open(image);
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            return bitmap;
        } catch (IOException e) {
            return null;
        }
    }

    /** The place of a sticker of stickerWidth x stickerHeight on a frame of frameWidth x frameHeight. */
    public RectF getStickerRect(int frameWidth, int frameHeight, int stickerWidth, int stickerHeight) {
        Properties params = getParams();
        float left = Float.parseFloat(params.getProperty("left", "0")) * frameWidth;
        float top = Float.parseFloat(params.getProperty("top", "0")) * frameHeight;
        float width = Float.parseFloat(params.getProperty("width", "1")) * frameWidth;
        return new RectF(left, top, left + width, top + width * stickerHeight / stickerWidth);
    }

    /** Draws the sticker image onto frame, in place, at its place and size. */
    public void drawOnFrame(Bitmap frame) {
        Bitmap sticker = getStickerBitmap();
        if (sticker == null) {
            return;
        }
        RectF rect = getStickerRect(frame.getWidth(), frame.getHeight(), sticker.getWidth(), sticker.getHeight());
        new Canvas(frame).drawBitmap(sticker, null, rect, new Paint(Paint.FILTER_BITMAP_FLAG));
        sticker.recycle();
    }
}
