package com.miribex.lisquaresnap.snap.snap;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Holds the snap captions over the picture. A caption spans the full width and is dragged up and
 * down with one finger; a double tap asks the listener to edit it, a long press is reported too.
 * Touches that start on no caption are left to the views below. drawTo paints the captions onto a
 * canvas of any size, scaled from this view's size, so they land in the saved picture where they
 * are seen.
 */
public class BestDragSnapView extends FrameLayout {

    public interface OnSnapListener {
        void doubleTapSnap(BestSnapMainLayout mainLayout);

        void longPressSnap();
    }

    private OnSnapListener listener;
    private BestSnapMainLayout touched;
    private float lastY;
    /**
     * Where the caption taken out for editing stood; the edited caption goes back there. NaN when
     * none is being edited.
     */
    private float editY = Float.NaN;
    private final GestureDetector detector;

    public BestDragSnapView(Context context) {
        this(context, null);
    }

    public BestDragSnapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (touched != null && listener != null) {
                    listener.doubleTapSnap(touched);
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (touched != null && listener != null) {
                    listener.longPressSnap();
                }
            }
        });
    }

    public void setOnSnapListener(OnSnapListener listener) {
        this.listener = listener;
    }

    /**
     * Adds a caption with text on res (null or "framenone" for the plain bar). It goes where the
     * caption being edited stood, or else to the middle of the view.
     */
    public void addSnapText(CharSequence text, TagBackgroundRes res) {
        BestSnapMainLayout layout = new BestSnapMainLayout(getContext(), text, res, getWidth());
        addView(layout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        if (Float.isNaN(editY)) {
            layout.setTranslationY((getHeight() - layout.imageHeight) / 2f);
        } else {
            layout.setTranslationY(editY);
            editY = Float.NaN;
        }
    }

    /**
     * True when mainLayout is one of the captions here, so the editor may load it.
     */
    public boolean prepareEdit(BestSnapMainLayout mainLayout) {
        return mainLayout != null && mainLayout.getParent() == this;
    }

    /**
     * Takes the caption out while it is edited, keeping its place for the edited text; true when
     * it was here.
     */
    public boolean prepareTagBar(BestSnapMainLayout mainLayout) {
        if (mainLayout == null || mainLayout.getParent() != this) {
            return false;
        }
        editY = mainLayout.getTranslationY();
        removeView(mainLayout);
        return true;
    }

    /**
     * Draws every caption onto canvas, stretched from this view's size to the canvas's size.
     */
    public void drawTo(Canvas canvas) {
        if (getWidth() == 0 || getHeight() == 0) {
            return;
        }
        float sx = canvas.getWidth() / (float) getWidth();
        float sy = canvas.getHeight() / (float) getHeight();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            canvas.save();
            canvas.scale(sx, sy);
            canvas.translate(child.getLeft() + child.getTranslationX(), child.getTop() + child.getTranslationY());
            child.draw(canvas);
            canvas.restore();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            touched = findCaption(event.getX(), event.getY());
            if (touched == null) {
                return false;
            }
            lastY = event.getY();
        }
        if (touched == null) {
            return false;
        }
        detector.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && touched.getParent() == this) {
            float y = touched.getTranslationY() + event.getY() - lastY;
            // The caption stays inside the view.
            y = Math.max(0, Math.min(y, getHeight() - touched.getHeight()));
            touched.setTranslationY(y);
            lastY = event.getY();
        }
        return true;
    }

    private BestSnapMainLayout findCaption(float x, float y) {
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            float top = child.getTop() + child.getTranslationY();
            if (child instanceof BestSnapMainLayout && y >= top && y < top + child.getHeight()
                    && x >= child.getLeft() && x < child.getRight()) {
                return (BestSnapMainLayout) child;
            }
        }
        return null;
    }
}
