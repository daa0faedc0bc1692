package org.cyvirix.lib.widget.straw;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

import org.cyvirix.lib.widget.callback.ViewCallback;
import org.cyvirix.lib.widget.pointer.TouchPointView;

/**
 * A colour "straw": while active it takes the touches on a TouchPointView, reads the pixel of the
 * source bitmap under the finger and reports it. The bitmap is scaled to the pointer view, so a
 * capture of the same size maps one to one. The picker owns the bitmap: it recycles it when a new
 * one is set or when it is switched off.
 */
public class StrawPicker implements View.OnTouchListener {

    public interface StrawPickerListener {
        /**
         * isFull is false while the finger moves and true for the colour under it when it lifts.
         */
        void onColorChanged(int color, boolean isFull);
    }

    private Context context;
    private TouchPointView pointView;
    private Bitmap sourceBitmap;
    private StrawPickerListener listener;
    private ViewCallback viewCallback;
    private boolean active = false;

    public StrawPicker(Context context, TouchPointView pointView) {
        this.context = context;
        this.pointView = pointView;
    }

    public void setListeners(StrawPickerListener listener, ViewCallback viewCallback) {
        this.listener = listener;
        this.viewCallback = viewCallback;
    }

    public void setSourceBitmap(Bitmap bitmap) {
        if (sourceBitmap != null && sourceBitmap != bitmap && !sourceBitmap.isRecycled()) {
            sourceBitmap.recycle();
        }
        sourceBitmap = bitmap;
    }

    /**
     * On shows the pointer view and routes its touches here; off hides it, stops listening and
     * frees the bitmap. Either way the view callback is told, so the host can lock its touch.
     */
    public void setActive(boolean active) {
        this.active = active;
        if (active) {
            pointView.clearPoint();
            pointView.setOnTouchListener(this);
            pointView.setVisibility(View.VISIBLE);
        } else {
            pointView.setOnTouchListener(null);
            pointView.clearPoint();
            pointView.setVisibility(View.INVISIBLE);
            setSourceBitmap(null);
        }
        if (viewCallback != null) {
            viewCallback.onStrawStateChanged(active);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (!active || sourceBitmap == null || sourceBitmap.isRecycled()
                || v.getWidth() <= 0 || v.getHeight() <= 0) {
            return false;
        }
        int action = event.getActionMasked();
        if (action != MotionEvent.ACTION_DOWN && action != MotionEvent.ACTION_MOVE
                && action != MotionEvent.ACTION_UP) {
            return true;
        }
        float x = event.getX();
        float y = event.getY();
        int bx = (int) (x * sourceBitmap.getWidth() / v.getWidth());
        int by = (int) (y * sourceBitmap.getHeight() / v.getHeight());
        bx = Math.max(0, Math.min(sourceBitmap.getWidth() - 1, bx));
        by = Math.max(0, Math.min(sourceBitmap.getHeight() - 1, by));
        int color = sourceBitmap.getPixel(bx, by);

        pointView.setPoint(x, y, color);
        // A fully transparent pixel is outside the picture: nothing is reported for it.
        if (Color.alpha(color) != 0 && listener != null) {
            listener.onColorChanged(color, action == MotionEvent.ACTION_UP);
        }
        return true;
    }
}
