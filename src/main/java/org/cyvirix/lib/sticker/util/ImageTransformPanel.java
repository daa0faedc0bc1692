package org.cyvirix.lib.sticker.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;

import org.cyvirix.lib.sticker.core.CanvasItem;

/**
 * Holds the selected sticker item, moves it with one finger and scales and rotates it with two,
 * and draws its frame and its delete corner (at the item's top-left corner).
 */
public class ImageTransformPanel implements RendererOverlay {
    private static final int NONE = 0, DRAG = 1, ZOOM = 2;

    private Context context;
    private CanvasItem selected;
    private BitmapDrawable deleteDrawable;
    private Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int iconSize;
    private int mode = NONE;
    private float lastX, lastY, lastDist, lastAngle;

    public ImageTransformPanel(Context context) {
        this.context = context;
        float density = context.getResources().getDisplayMetrics().density;
        iconSize = (int) (24 * density);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * density);
        framePaint.setColor(Color.WHITE);
        deleteDrawable = new BitmapDrawable(context.getResources(), createDeleteIcon(iconSize));
    }

    /** A red disc with a white cross. */
    private static Bitmap createDeleteIcon(int size) {
        Bitmap bmp = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmp);
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setColor(Color.RED);
        c.drawCircle(size / 2f, size / 2f, size / 2f, p);
        p.setColor(Color.WHITE);
        p.setStrokeWidth(size / 8f);
        float in = size * 0.3f;
        c.drawLine(in, in, size - in, size - in, p);
        c.drawLine(size - in, in, in, size - in, p);
        return bmp;
    }

    /** The selected item, or null. */
    public CanvasItem getSelected() {
        return selected;
    }

    public void setSelected(CanvasItem item) {
        selected = item;
        mode = NONE;
    }

    public Context getContext() {
        return context;
    }

    /** The delete drawable placed on the selected item's top-left corner, or null. */
    public BitmapDrawable getDeleteDrawable() {
        if (selected == null) {
            return null;
        }
        float[] pts = selected.getCorners();
        int l = (int) (pts[0] - iconSize / 2f);
        int t = (int) (pts[1] - iconSize / 2f);
        deleteDrawable.setBounds(l, t, l + iconSize, t + iconSize);
        return deleteDrawable;
    }

    /** Whether (x, y) touches the delete corner of the selected item. */
    public boolean isOnDelete(float x, float y) {
        if (selected == null) {
            return false;
        }
        float[] pts = selected.getCorners();
        return Math.hypot(x - pts[0], y - pts[1]) <= iconSize;
    }

    /** Draws the frame around the selected item. */
    @Override
    public void draw(Canvas canvas) {
        if (selected == null) {
            return;
        }
        float[] pts = selected.getCorners();
        Path path = new Path();
        path.moveTo(pts[0], pts[1]);
        for (int i = 2; i < 8; i += 2) {
            path.lineTo(pts[i], pts[i + 1]);
        }
        path.close();
        canvas.drawPath(path, framePaint);
    }

    /**
     * Applies a touch to the selected item: one finger moves it, two fingers scale and rotate it
     * about its centre. Returns true when the item changed.
     */
    public boolean onTouch(MotionEvent event) {
        if (selected == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                mode = DRAG;
                return false;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (event.getPointerCount() == 2) {
                    lastDist = spacing(event);
                    lastAngle = angle(event);
                    mode = ZOOM;
                }
                return false;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    selected.getPositionMatrix().postTranslate(event.getX() - lastX, event.getY() - lastY);
                    lastX = event.getX();
                    lastY = event.getY();
                    return true;
                }
                if (mode == ZOOM && event.getPointerCount() >= 2) {
                    float dist = spacing(event);
                    float angle = angle(event);
                    float[] c = selected.getCenter();
                    if (lastDist > 0) {
                        float s = dist / lastDist;
                        selected.getPositionMatrix().postScale(s, s, c[0], c[1]);
                    }
                    selected.getPositionMatrix().postRotate(angle - lastAngle, c[0], c[1]);
                    lastDist = dist;
                    lastAngle = angle;
                    return true;
                }
                return false;
            default:
                // A lifted finger ends the gesture, so the remaining finger does not jump the item.
                mode = NONE;
                return false;
        }
    }

    private static float spacing(MotionEvent e) {
        return (float) Math.hypot(e.getX(0) - e.getX(1), e.getY(0) - e.getY(1));
    }

    private static float angle(MotionEvent e) {
        return (float) Math.toDegrees(Math.atan2(e.getY(1) - e.getY(0), e.getX(1) - e.getX(0)));
    }
}
