package com.miribex.lisquaresnap.square.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.SweepGradient;
import android.view.View;

/**
 * Round indicator of a hue: a ring of all hues from red at the top clockwise, a white dot on the
 * ring at progress percent of the circle, and the disc inside filled with that hue (progress 50
 * is hue 180, cyan).
 */
public class HueProgressView extends View {
    private int progress;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public HueProgressView(Context context) {
        super(context);
    }

    /**
     * Clamped to 0..100.
     */
    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    /**
     * The full-strength colour of the hue at progress * 3.6 degrees.
     */
    private int getHueColor() {
        return Color.HSVToColor(new float[]{progress * 3.6f, 1f, 1f});
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float c = Math.min(getWidth(), getHeight()) / 2f;
        float stroke = c / 5f;
        float r = c - stroke / 2;
        int[] hues = new int[7];
        for (int i = 0; i < hues.length; i++) {
            hues[i] = Color.HSVToColor(new float[]{i * 60f, 1f, 1f});
        }
        SweepGradient sweep = new SweepGradient(c, c, hues, null);
        canvas.save();
        // SweepGradient starts at 3 o'clock; turning the canvas puts red at the top.
        canvas.rotate(-90, c, c);
        paint.setShader(sweep);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        canvas.drawCircle(c, c, r, paint);
        canvas.restore();
        paint.setShader(null);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(getHueColor());
        canvas.drawCircle(c, c, r - stroke, paint);
        double a = Math.toRadians(progress * 3.6f - 90);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(c + (float) (r * Math.cos(a)), c + (float) (r * Math.sin(a)), stroke / 2, paint);
    }
}
