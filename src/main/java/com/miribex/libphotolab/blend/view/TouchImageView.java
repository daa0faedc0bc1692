package com.miribex.libphotolab.blend.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView whose picture the user moves with one finger and zooms with two, on top of what
 * its scale type places.
 */
public class TouchImageView extends ImageView {
    private final Matrix touchMatrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private float lastX;
    private float lastY;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                touchMatrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(),
                        detector.getFocusX(), detector.getFocusY());
                invalidate();
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() == 1 && !scaleDetector.isInProgress()) {
                    touchMatrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    invalidate();
                }
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The finger that stays leads the drag from where it is.
                int stay = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(stay);
                lastY = event.getY(stay);
                break;
            default:
                lastX = event.getX();
                lastY = event.getY();
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        canvas.concat(touchMatrix);
        super.onDraw(canvas);
        canvas.restore();
    }

    /**
     * The picture as shown (moved, zoomed, at its image alpha) in a bitmap of width x height
     * times scale, to be drawn over the opaque layer behind this view. That layer shows at
     * backAlpha over the picture's black ground, so the ground's share lies under the picture as a
     * black veil.
     */
    public Bitmap renderBitmap(int width, int height, int backAlpha, float scale) {
        Bitmap bitmap = Bitmap.createBitmap(Math.round(width * scale), Math.round(height * scale),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.argb(255 - backAlpha, 0, 0, 0));
        canvas.scale(scale, scale);
        draw(canvas);
        return bitmap;
    }
}
