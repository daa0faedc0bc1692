/*
 * Spins a 270-degree arc while loading is set: each onDraw moves the start angle on by 10 degrees
 * and schedules its own next draw about 30 ms later, so the spin keeps itself going until
 * stopLoading, after which onDraw returns before scheduling and the chain ends.
 */
package meltavik.best.libfacestickercamera.view.loadview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A spinning arc drawn while loading; nothing is drawn once stopped.
 */
public class AVLoadingIndicatorView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private boolean loading = false;
    private float angle = 0;

    public AVLoadingIndicatorView(Context context) {
        this(context, null);
    }

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
    }

    public void setIndicatorColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public void startLoading() {
        loading = true;
        invalidate();
    }

    public void stopLoading() {
        loading = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!loading) {
            return;
        }
        // The stroke is a tenth of the smaller side, at least 2 px; a 48x60 view gets 4.8.
        float stroke = Math.max(2, Math.min(getWidth(), getHeight()) / 10f);
        paint.setStrokeWidth(stroke);
        oval.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        canvas.drawArc(oval, angle, 270, false, paint);
        // The modulo keeps the angle in steps of 10 from 0 to 350.
        angle = (angle + 10) % 360;
        postInvalidateDelayed(30);
    }
}
