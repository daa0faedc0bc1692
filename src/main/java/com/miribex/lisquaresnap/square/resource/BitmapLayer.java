package com.miribex.lisquaresnap.square.resource;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * One bitmap drawn as a layer: layerMatrix scales the bitmap to the size of the rect given at
 * construction, rotation turns it (degrees) and alpha (0..255) fades it. Subclasses place it on
 * the canvas in drawLayer.
 */
public abstract class BitmapLayer {
    protected Bitmap bitmap;
    protected Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    protected int alpha = 255;
    protected Matrix layerMatrix = new Matrix();
    protected float rotation;
    protected RectF rect;
    protected int id;

    public BitmapLayer(RectF rectF, float rotation, int id) {
        this.rect = rectF;
        this.rotation = rotation;
        this.id = id;
    }

    /**
     * A 100x50 bitmap in a 200x100 rect gets a 2x scale. The bitmap is not recycled here.
     */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        layerMatrix.reset();
        if (bitmap != null && rect != null && bitmap.getWidth() > 0 && bitmap.getHeight() > 0) {
            layerMatrix.setScale(rect.width() / bitmap.getWidth(), rect.height() / bitmap.getHeight());
        }
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    public void draw(Canvas canvas, Matrix handlerMatrix) {
        drawLayer(canvas, handlerMatrix);
    }

    protected abstract void drawLayer(Canvas canvas, Matrix handlerMatrix);
}
