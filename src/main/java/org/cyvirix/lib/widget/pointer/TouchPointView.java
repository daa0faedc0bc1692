package org.cyvirix.lib.widget.pointer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A transparent overlay that marks one touch point: a disc filled with the colour found there,
 * inside a white and a dark ring, with a dot at the exact point. Nothing is drawn until a point
 * is set.
 */
public class TouchPointView extends View {
    private Paint paint;
    private float pointX;
    private float pointY;
    private int pointColor = Color.WHITE;
    private boolean hasPoint = false;
    private float radius;
    private float ringWidth;

    public TouchPointView(Context context) {
        super(context);
        init();
    }

    public TouchPointView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TouchPointView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        float density = getResources().getDisplayMetrics().density;
        radius = 20 * density;
        ringWidth = 3 * density;
    }

    /**
     * Moves the marker to (x, y) in this view's coordinates and fills it with color.
     */
    public void setPoint(float x, float y, int color) {
        pointX = x;
        pointY = y;
        pointColor = color;
        hasPoint = true;
        invalidate();
    }

    public void clearPoint() {
        hasPoint = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!hasPoint) {
            return;
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(pointColor | 0xFF000000);
        canvas.drawCircle(pointX, pointY, radius, paint);

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(ringWidth);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(pointX, pointY, radius, paint);
        paint.setStrokeWidth(ringWidth / 3);
        paint.setColor(Color.DKGRAY);
        canvas.drawCircle(pointX, pointY, radius + ringWidth / 2, paint);

        paint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(pointX, pointY, ringWidth / 2, paint);
    }
}
