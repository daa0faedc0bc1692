/*
 * Draws a cross from corner to corner across its own bounds, so the cross takes the view's size
 * and shape.
 */
package com.zendanex.adsdk.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/** A close button drawn as a grey cross over the whole view. */
public class CloseButtonView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CloseButtonView(Context context) {
        super(context);
        paint.setColor(Color.parseColor("#8A8A8A"));
        // A 2 dp stroke in pixels, for example 6 px at density 3.0.
        paint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawLine(0, 0, getWidth(), getHeight(), paint);
        canvas.drawLine(getWidth(), 0, 0, getHeight(), paint);
    }
}
