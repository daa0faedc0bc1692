/*
 * Draws the layer's bitmap centered on a settable offset point, scaled by the layer matrix and
 * rotated about that point; setOffset must be called before drawing.
 */
package com.miribex.lisquaresnap.square.resource;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;

public class OffsetBitmapLayer extends BitmapLayer {

    private PointF offset;

    public OffsetBitmapLayer(RectF rectF,float rotation, int id) {
        super(rectF,rotation, id);
    }

    public void setOffset(PointF offset) {
        this.offset = offset;
    }

    @Override
    protected void drawLayer(Canvas canvas, Matrix handlerMatrix) {
        if (bitmap == null || bitmap.isRecycled())
            return;

        if (handlerMatrix == null)
            return;

        paint.setAlpha(alpha);
        Matrix matrix = new Matrix(layerMatrix);


        // Maps the bitmap's size through the layer matrix; with a pure scale of 0.5 a 200 by 100
        // bitmap gives 100 by 50, so the translation puts its center on the offset.
        float[] pts = new float[]{bitmap.getWidth(), bitmap.getHeight()};
        matrix.mapPoints(pts);
        matrix.postTranslate(offset.x - pts[0] / 2, offset.y - pts[1] / 2);

        matrix.postRotate(rotation,offset.x,offset.y);

        canvas.drawBitmap(bitmap, matrix, paint);
    }
}
