/*
 * Custom View that draws one FlareGroup loaded from an asset folder, passes touches to it and can
 * render it into a separate bitmap. setFlareGroup releases the old group and clears groupReady, so
 * the next onDraw gives the new group the view size and a starting position before drawing it.
 * Size changes are only reported to an optional listener.
 */
package com.miribex.lisquaresnap.snap.flare;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class FlareView extends View {

    private FlareGroupLoader loader = new FlareGroupLoader();
    private FlareGroup group;
    private boolean groupReady;
    private SizeChangedListener sizeChangedListener;

    public FlareView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Loaded before layout, when the size is still unknown, which is why sizing waits for
        // onDraw.
        String fileName = "flares/flares_1/";
        setFlareGroup(fileName);
    }

    public Bitmap renderToBitmap() {
        // Sized to the view, so it needs layout to have given the view a nonzero size;
        // createBitmap rejects zero dimensions.
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_4444);
        if (bitmap == null || bitmap.isRecycled()) {
            return bitmap;
        }
        Canvas canvas = new Canvas(bitmap);
        if (group != null) {
            group.draw(canvas);
        }
        return bitmap;
    }

    public void releaseGroup() {
        if (group != null) {
            group.release();
        }
    }

    public SizeChangedListener getSizeChangedListener() {
        return sizeChangedListener;
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (!groupReady && group != null) {
            group.setViewSize(getWidth(), getHeight());
            group.setPosition(100.0f, 100.0f);
            groupReady = true;
        }
        if (group != null) {
            group.draw(canvas);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (sizeChangedListener != null) {
            sizeChangedListener.onFlareSizeChanged(w, h, oldw, oldh);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true claims the whole gesture, so the later move and up events also arrive
        // here.
        if (group != null)
            group.handleTouch(event);
        invalidate();
        return true;
    }

    public void setFlareGroup(String filePath) {
        releaseGroup();
        // loadFlareGroup returns null for an unreadable or unknown file; group then stays null and
        // drawing and touches do nothing.
        group = loader.loadFlareGroup(getContext(), filePath);
        groupReady = false;
        invalidate();
    }

    public void setGroupAlpha(int alpha) {
        if (group != null) {
            group.setAlpha(alpha);
        }
        invalidate();
    }

    public void setSizeChangedListener(SizeChangedListener l) {
        sizeChangedListener = l;
    }

    public interface SizeChangedListener {
        void onFlareSizeChanged(int w, int h, int oldw, int oldh);
    }
}
