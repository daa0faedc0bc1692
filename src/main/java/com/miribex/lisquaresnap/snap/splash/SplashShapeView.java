/*
 * Draws a picture in colour on one side of a movable shape and in grey on the other. The shape
 * geometry (centerX, centerY, halfSize) is held in bitmap pixels. setImageBitmap resets the
 * geometry, onTouchEvent changes it, and createShapePath reads it on every draw. onDraw only
 * scales the canvas and calls drawOnto, so the same drawing also renders at full size onto another
 * canvas.
 */
package com.miribex.lisquaresnap.snap.splash;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;

/**
 * Colour splash: the picture in colour inside a shape and in grey outside it, or the other way
 * round by style mode. Shapes: 1 square, 2 circle, 3 heart, 4 five-point star, 5 triangle,
 * 6 hexagon. The shape is kept in bitmap pixels (centre and half size, first a quarter of the
 * shorter side at the centre); one finger moves it and two fingers resize it. The view shows the
 * bitmap scaled by the given scale; drawOnto draws at the bitmap's own size.
 */
public class SplashShapeView extends View {
    public static final int STYLE_COLOR_INSIDE = 0;
    public static final int STYLE_COLOR_OUTSIDE = 1;

    private Bitmap src;
    private float scale = 1f;
    private int shape = 1;
    private int styleMode = STYLE_COLOR_INSIDE;
    /**
     * These are bitmap coordinates, not view coordinates; halfSize is the circle radius, or half
     * the side of the square.
     */
    private float centerX, centerY, halfSize;
    private final Paint colorPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint grayPaint = new Paint(Paint.FILTER_BITMAP_FLAG);

    /**
     * Touch positions are in view pixels, while the shape geometry is in bitmap pixels.
     */
    private float lastX, lastY, lastDistance;

    public SplashShapeView(Context context) {
        super(context);
        ColorMatrix gray = new ColorMatrix();
        // Saturation 0 turns each pixel drawn with grayPaint into its grey level.
        gray.setSaturation(0f);
        grayPaint.setColorFilter(new ColorMatrixColorFilter(gray));
    }

    public void setImageBitmap(Bitmap bitmap, float scale) {
        this.src = bitmap;
        this.scale = scale;
        // A null bitmap leaves the old geometry in place. An 800x600 bitmap gives a centre of
        // (400, 300) and a halfSize of min(800, 600) / 4 = 150.
        if (bitmap != null) {
            centerX = bitmap.getWidth() / 2f;
            centerY = bitmap.getHeight() / 2f;
            halfSize = Math.min(bitmap.getWidth(), bitmap.getHeight()) / 4f;
        }
        invalidate();
    }

    public void setSplashShape(int shape) {
        this.shape = shape;
        invalidate();
    }

    public void setStyleMode(int styleMode) {
        this.styleMode = styleMode;
        invalidate();
    }

    /**
     * Draws the splash at the bitmap's own pixel size onto canvas.
     */
    public void drawOnto(Canvas canvas) {
        if (src == null || src.isRecycled()) {
            return;
        }
        Paint inside = styleMode == STYLE_COLOR_OUTSIDE ? grayPaint : colorPaint;
        Paint outside = styleMode == STYLE_COLOR_OUTSIDE ? colorPaint : grayPaint;
        // The whole picture is drawn first with the outside paint, then drawn again over it with
        // the inside paint, clipped to the shape. save/restore keeps the clip from affecting
        // anything drawn on the canvas later.
        canvas.drawBitmap(src, 0, 0, outside);
        canvas.save();
        canvas.clipPath(createShapePath());
        canvas.drawBitmap(src, 0, 0, inside);
        canvas.restore();
    }

    private Path createShapePath() {
        Path path = new Path();
        float cx = centerX, cy = centerY, r = halfSize;
        switch (shape) {
            case 2:
                path.addCircle(cx, cy, r, Path.Direction.CW);
                break;
            case 3:
                path.moveTo(cx, cy + r);
                // The heart starts at its bottom tip (cx, cy + r), and two mirrored curves meet at
                // the notch (cx, cy - 0.5r).
                path.cubicTo(cx - 1.6f * r, cy - 0.1f * r, cx - 0.8f * r, cy - 1.3f * r, cx, cy - 0.5f * r);
                path.cubicTo(cx + 0.8f * r, cy - 1.3f * r, cx + 1.6f * r, cy - 0.1f * r, cx, cy + r);
                path.close();
                break;
            case 4:
                // Ten points, 36 degrees apart, alternate between the outer radius r and the inner
                // radius 0.4r. The start angle of -90 degrees puts the first point straight up.
                for (int i = 0; i < 10; i++) {
                    double a = Math.PI * i / 5 - Math.PI / 2;
                    float d = i % 2 == 0 ? r : r * 0.4f;
                    addPoint(path, i, cx + (float) (d * Math.cos(a)), cy + (float) (d * Math.sin(a)));
                }
                path.close();
                break;
            case 5:
            case 6:
                // For the triangle (3 points) and hexagon (6 points), the corners lie on a circle
                // of radius r with the first one at the top. For the triangle the angles are -90,
                // 30 and 150 degrees.
                int n = shape == 5 ? 3 : 6;
                for (int i = 0; i < n; i++) {
                    double a = 2 * Math.PI * i / n - Math.PI / 2;
                    addPoint(path, i, cx + (float) (r * Math.cos(a)), cy + (float) (r * Math.sin(a)));
                }
                path.close();
                break;
            // Shape 1 and any unlisted value both draw the square.
            default:
                path.addRect(cx - r, cy - r, cx + r, cy + r, Path.Direction.CW);
                break;
        }
        return path;
    }

    private static void addPoint(Path path, int i, float x, float y) {
        // The first point starts the subpath, and each later point adds an edge to it.
        if (i == 0) {
            path.moveTo(x, y);
        } else {
            path.lineTo(x, y);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        // Scaling first makes drawOnto's bitmap-pixel geometry land at the view's display size.
        canvas.scale(scale, scale);
        drawOnto(canvas);
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no bitmap, the touch is refused so it can reach other views. A scale of 0 or less
        // is refused too, because the drag code divides by scale.
        if (src == null || scale <= 0) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                lastDistance = distance(event);
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() >= 2) {
                    float d = distance(event);
                    // lastDistance is 0 when both fingers touch at the same point; the guard
                    // avoids dividing by it. Fingers moving from 100 px to 150 px apart multiply
                    // halfSize by 1.5.
                    if (lastDistance > 0) {
                        halfSize *= d / lastDistance;
                    }
                    lastDistance = d;
                } else {
                    // Dividing by scale turns a view-pixel move into bitmap pixels; at scale 0.5,
                    // a 10 px drag moves the centre by 20 bitmap px.
                    centerX += (event.getX() - lastX) / scale;
                    centerY += (event.getY() - lastY) / scale;
                    lastX = event.getX();
                    lastY = event.getY();
                }
                invalidate();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The finger left on the screen goes on dragging from where it is.
                int keep = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(keep);
                lastY = event.getY(keep);
                break;
        }
        return true;
    }

    private static float distance(MotionEvent event) {
        // Reads pointer indexes 0 and 1, so it is only called while at least two pointers are
        // down.
        float dx = event.getX(0) - event.getX(1);
        float dy = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    public void release() {
        // Only the reference is dropped; after this, drawOnto draws nothing and onTouchEvent
        // refuses touches.
        src = null;
    }
}
