package org.cyvirix.lib.view.redraw;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * Base for views that paint themselves from scratch on every draw. It keeps the view size and a
 * rect covering the whole view, a shared paint and an erase mode (DST_OUT: what is drawn with it
 * clears the pixels below, in proportion to its alpha), and hands each draw to onDrawFinished.
 */
public abstract class ReDrawView extends View {
    protected Paint paint;
    protected PorterDuffXfermode eraseXfermode;
    protected int viewWidth;
    protected int viewHeight;
    protected Rect drawRect;

    public ReDrawView(Context context) {
        super(context);
        init();
    }

    public ReDrawView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ReDrawView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
        eraseXfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);
        drawRect = new Rect();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
        drawRect.set(0, 0, w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        onDrawFinished(canvas);
    }

    /**
     * Paints the view's content; called from onDraw after the view's own drawing.
     */
    public abstract void onDrawFinished(Canvas canvas);
}
