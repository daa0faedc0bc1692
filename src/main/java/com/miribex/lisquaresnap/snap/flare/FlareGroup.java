/*
 * A set of flare shapes drawn through one group transform: the rotation kept in matrix, then a
 * translation to position. One finger drags the group, two fingers turn it about their midpoint.
 * The view size sets the scale of the shapes' 800-unit design rectangles, and the group alpha
 * scales every shape's own alpha.
 */
package com.miribex.lisquaresnap.snap.flare;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

public class FlareGroup {
    protected List<FlareShape> flares = new ArrayList<FlareShape>();
    protected Matrix matrix = new Matrix();
    protected PointF position = new PointF();

    private float lastX, lastY;
    private float lastAngle;
    private boolean dragging;
    private boolean rotating;

    public void addFlare(FlareShape shape) {
        flares.add(shape);
    }

    public void setViewSize(int width, int height) {
        for (FlareShape shape : flares) {
            shape.setWidthScale(width);
            shape.setHeightScale(height);
        }
    }

    public void setPosition(float x, float y) {
        position.set(x, y);
    }

    /**
     * 0..255, applied on top of each shape's alpha from flareinfo.xml: 128 halves every shape.
     */
    public void setAlpha(int alpha) {
        for (FlareShape shape : flares) {
            shape.setAlpha(shape.getInitialAlpha() * alpha / 255);
        }
    }

    public void rotate(float angle, float px, float py) {
        matrix.postRotate(angle, px, py);
    }

    public void draw(Canvas canvas) {
        drawChildren(canvas);
    }

    public void drawChildren(Canvas canvas) {
        Matrix trans = new Matrix(matrix);
        trans.postTranslate(position.x, position.y);
        for (FlareShape shape : flares) {
            shape.draw(canvas, trans);
        }
    }

    public void handleTouch(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                dragging = true;
                rotating = false;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (event.getPointerCount() == 2) {
                    lastAngle = angleOf(event);
                    dragging = false;
                    rotating = true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    position.offset(event.getX() - lastX, event.getY() - lastY);
                    lastX = event.getX();
                    lastY = event.getY();
                } else if (rotating && event.getPointerCount() >= 2) {
                    float angle = angleOf(event);
                    // The pivot is the fingers' midpoint in group space, before the translation.
                    float px = (event.getX(0) + event.getX(1)) / 2 - position.x;
                    float py = (event.getY(0) + event.getY(1)) / 2 - position.y;
                    rotate(angle - lastAngle, px, py);
                    lastAngle = angle;
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                rotating = false;
                break;
        }
    }

    private static float angleOf(MotionEvent event) {
        return (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
    }

    public void release() {
        for (FlareShape shape : flares) {
            shape.recycle();
        }
        flares.clear();
    }
}
