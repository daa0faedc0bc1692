/*
 * ImageView that tracks where its drawable actually lands inside the view, so TagView can size the
 * sticker canvas to the image, and that skips drawing once its bitmap has been recycled.
 */
package com.miribex.lisquaresnap.snap.tag;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class TagImageView extends ImageView {

    public TagImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Drawn image bounds in view coordinates, refreshed on every invalidate; it stays empty while
     * no drawable is set.
     */
    private RectF drawImageRect = new RectF();

    /**
     * Maps the drawable bounds through the image matrix, then shifts them by the left and top
     * padding. Example: bounds 0,0,99,49 under a 2x scale with padding 10 become 10,10 to 210,110.
     */
    private void updateDrawImageRect() {
        RectF r = new RectF();
        Matrix matrix = getImageMatrix();
        float[] value = new float[9];
        matrix.getValues(value);
        Drawable d = getDrawable();
        if (d != null) {
            Rect rect = d.getBounds();

            float[] pos = new float[4];
            pos[0] = rect.left;
            pos[1] = rect.top;
            pos[2] = rect.right + 1;
            pos[3] = rect.bottom + 1;

            matrix.mapPoints(pos);
            r.set(pos[0], pos[1], pos[2], pos[3]);

            r.left += (float) getPaddingLeft();
            r.right += (float) getPaddingLeft();
            r.top += (float) getPaddingTop();
            r.bottom += (float) getPaddingTop();

        }
        drawImageRect = r;
    }

    public RectF getDrawImageRect() {
        return drawImageRect;
    }


    /**
     * Overridden so that any invalidate, including TagView's after setImage, also recomputes the
     * image rect.
     */
    @Override
    public void invalidate() {
        super.invalidate();
        updateDrawImageRect();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        if (drawable != null) {
            // Assumes a BitmapDrawable, as setImageBitmap installs; drawing is skipped after
            // TagView.getResultBitmap has recycled the bitmap.
            Bitmap bitmap = (((BitmapDrawable) drawable).getBitmap());
            if (bitmap != null && !bitmap.isRecycled()) {
                super.onDraw(canvas);
            }
        }
    }
}
