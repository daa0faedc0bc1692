package com.miribex.libsquare.fx.sephiroth.android.library.imagezoom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * ImageViewTouchBase moved by the user: one finger pans, two fingers pinch to zoom and (when
 * rotation is enabled) turn the picture. The editors' buttons call the same moves.
 */
public class ImageViewTouch extends ImageViewTouchBase {

    private boolean lockTouch = false;
    private boolean scaleEnabled = true;
    private boolean rotationEnabled = false;
    private float cornerX = 0f;
    private float cornerY = 0f;
    private float lastAngle = Float.NaN;
    private final Path clipPath = new Path();
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;

    public ImageViewTouch(Context context) {
        super(context);
        init(context);
    }

    public ImageViewTouch(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                if (scaleEnabled) {
                    mSuppMatrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(),
                            detector.getFocusX(), detector.getFocusY());
                    applyMatrix();
                }
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (e2.getPointerCount() == 1) {
                    postTranslate(-distanceX, -distanceY);
                }
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (lockTouch || mBitmap == null) {
            return false;
        }
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        if (rotationEnabled && event.getPointerCount() == 2 && event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float angle = (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
            if (!Float.isNaN(lastAngle)) {
                postRotate(angle - lastAngle);
            }
            lastAngle = angle;
        } else if (event.getPointerCount() != 2 || event.getActionMasked() == MotionEvent.ACTION_POINTER_UP) {
            lastAngle = Float.NaN;
        }
        return true;
    }

    /** While locked the view ignores touches (the straw picker uses them). */
    public void setLockTouch(boolean lock) {
        lockTouch = lock;
    }

    public void setScaleEnabled(boolean enabled) {
        scaleEnabled = enabled;
    }

    public void setRotationEnabled(boolean enabled) {
        rotationEnabled = enabled;
    }

    /** Multiplies the zoom by factor about the view centre (the zoom in/out buttons). */
    public void setPosition(float factor) {
        postScale(factor);
    }

    /** Zooms to an absolute factor about the view centre. */
    public void setPicScale(float scale) {
        zoomTo(scale);
    }

    /** Zooms to an absolute factor about the view centre. */
    public void setImageScale(float scale) {
        zoomTo(scale);
    }

    /** Turns the picture to an absolute angle. */
    public void setRotateDegree(float degree) {
        postRotate(degree - mRotation);
    }

    /** Turns the picture by degrees (90 right, -90 left). */
    public void setSizeRotation(float degrees) {
        postRotate(degrees);
    }

    /**
     * Mirrors the picture about the view centre: 180 flips left and right, 0 flips top and
     * bottom. Each call flips again.
     */
    public void setSizeReversal(float reversal) {
        if (reversal == 180f) {
            mSuppMatrix.postScale(-1f, 1f, getWidth() / 2f, getHeight() / 2f);
        } else {
            mSuppMatrix.postScale(1f, -1f, getWidth() / 2f, getHeight() / 2f);
        }
        applyMatrix();
    }

    /** Rounds the view's corners by these radii (0 for square corners). */
    public void setRoundCorner(float rx, float ry) {
        cornerX = rx;
        cornerY = ry;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (cornerX > 0 || cornerY > 0) {
            clipPath.reset();
            clipPath.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), cornerX, cornerY, Path.Direction.CW);
            canvas.save();
            canvas.clipPath(clipPath);
            super.onDraw(canvas);
            canvas.restore();
        } else {
            super.onDraw(canvas);
        }
    }
}
