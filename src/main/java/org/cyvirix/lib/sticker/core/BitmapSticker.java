package org.cyvirix.lib.sticker.core;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Sticker that draws a bitmap. Nothing is drawn once the bitmap is recycled.
 */
public class BitmapSticker extends Sticker {
    private Bitmap bitmap;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    public BitmapSticker(int screenWidth) {
        super(screenWidth);
    }

    /** Sets the bitmap to draw. */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /** The bitmap width, the size callers scale the sticker by. */
    public int getBitmapWidth() {
        return getWidth();
    }

    @Override
    public void draw(Canvas canvas) {
        if (bitmap != null && !bitmap.isRecycled()) {
            paint.setAlpha(alpha);
            canvas.drawBitmap(bitmap, transformMatrix, paint);
        }
    }

    @Override
    public int getWidth() {
        return bitmap == null ? 0 : bitmap.getWidth();
    }

    @Override
    public int getHeight() {
        return bitmap == null ? 0 : bitmap.getHeight();
    }
}
