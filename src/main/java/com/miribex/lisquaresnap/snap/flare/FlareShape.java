/*
 * One bitmap in a flare group, placed by a rectangle whose coordinates are divided by 800 and
 * multiplied by widthScale and heightScale. The first draw fixes a scale matrix from the canvas
 * width. Each draw maps the rectangle's corners through the group transform, moves the scaled
 * bitmap to the mapped top-left, rotates it about the mapped centre and paints it with the shape's
 * alpha. widthScale and heightScale start at 0, so until they are set every corner collapses to
 * the origin.
 */
package com.miribex.lisquaresnap.snap.flare;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;

public class FlareShape {
    protected Bitmap bitmap;
    protected RectF rect;
    protected int alpha = 255;
    protected int initialAlpha = 255;
    protected float rotation;
    protected Matrix matrix = new Matrix();
    protected Paint paint = new Paint();
    protected int widthScale;
    protected int heightScale;
    protected boolean drawn;

    public FlareShape(RectF bounds, float rot, int alpha) {
        paint.setAntiAlias(true);
        initParams(bounds, rot, alpha);
    }

    private void initParams(RectF bounds, float rotation, int alpha) {
        this.rect = bounds;
        this.alpha = alpha;
        initialAlpha = alpha;
        this.rotation = rotation;
    }

    public void recycle() {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            bitmap = null;
        }
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    protected void updateMatrix(int width, int height) {
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        // Example: a 200-wide rect, a 100-pixel bitmap and a 1600-pixel canvas give sx = 2 * 1600
        // / 800 = 4, since the scale term reduces to width / 800.
        float sx = rect.width() / bitmap.getWidth();
        float sy = rect.height() / bitmap.getHeight();
        // both axes are scaled by the width-based factor
        float scale = (width * rect.width() / 800) / rect.width();
        sx *= scale;
        sy *= scale;
        matrix.setScale(sx, sy);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void draw(Canvas canvas, Matrix trans) {
        // The matrix is fixed on the first draw only; later draws on a canvas of another width
        // reuse it.
        if (!drawn) {
            updateMatrix(canvas.getWidth(), canvas.getHeight());
            drawn = true;
        }

        drawShape(canvas, trans);
    }

    public int getInitialAlpha() {
        return initialAlpha;
    }

    protected void drawShape(Canvas canvas, Matrix trans) {
        if (trans == null) {
            return;
        }

        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }

        // mapRadius scales alpha by the transform's average scale and leaves it unchanged under
        // pure translation; the result is capped at 255, e.g. 200 under a scale of 1.5 gives 300
        // and is clamped.
        int newAlpha = (int) trans.mapRadius(alpha);
        newAlpha = newAlpha > 0xff ? 0xff : newAlpha;
        paint.setAlpha(newAlpha);
        Matrix m = new Matrix(matrix);
        float[] dest = new float[8];
        float[] src = new float[8];
        // With widthScale 1080, a rect.left of 400 maps to 400 * 1080 / 800 = 540.
        float left = rect.left * widthScale / 800;
        float top = rect.top * heightScale / 800;
        float distx = rect.width() * widthScale / 800;
        float disty = rect.height() * heightScale / 800;
        src[0] = left;
        src[1] = top;
        src[2] = left + distx;
        src[3] = top;
        src[4] = left + distx;
        src[5] = top + disty;
        src[6] = left;
        src[7] = top + disty;

        trans.mapPoints(dest, src);
        m.postTranslate(dest[0], dest[1]);
        m.postRotate(rotation, dest[0] + (dest[2] - dest[0]) / 2, dest[1] + (dest[5] - dest[1]) / 2);
        canvas.drawBitmap(bitmap, m, paint);
    }

    public void setHeightScale(int heightScale) {
        this.heightScale = heightScale;
    }

    public void setWidthScale(int widthScale) {
        this.widthScale = widthScale;
    }
}
