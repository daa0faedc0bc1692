package org.cyvirix.lib.sticker.drawonview;

import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.view.GestureDetector;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

import org.cyvirix.lib.sticker.a.CanvasItem;
import org.cyvirix.lib.sticker.util.ImageTransformPanel;
import org.cyvirix.lib.sticker.util.StickerGestureListener;

/**
 * Renderer of a StickerCanvasView: holds the items (last drawn on top), the transform panel
 * with the selection, the gesture detector and the canvas's gesture callback. Nothing is drawn
 * until rendering is switched on.
 */
public class a_2 {
    private final List<CanvasItem> items = new ArrayList<CanvasItem>();
    private ImageTransformPanel panel;
    private GestureDetector detector;
    private StickerGestureListener callback;
    private boolean rendering;

    /** Removes the selected item. */
    public void a() {
        CanvasItem selected = h().getSelected();
        if (selected != null) {
            items.remove(selected);
            a((CanvasItem) null);
        }
    }

    /** Draws every item, then the selection frame and the delete corner. */
    public void a(Canvas canvas) {
        if (!i()) return;
        synchronized (items) {
            for (int n = 0; n < items.size(); n++) {
                items.get(n).draw(canvas);
            }
        }
        org.cyvirix.lib.sticker.util.RendererOverlay frame = e();
        if (frame != null) {
            frame.draw(canvas);
        }
        BitmapDrawable drawable = f();
        if (drawable != null) {
            drawable.draw(canvas);
        }
    }

    /** Takes the panel and builds the detector: double tap flips, long press removes. */
    public void a(ImageTransformPanel panel) {
        b(panel);
        if (k() == null) {
            a(new GestureDetector(panel.getContext(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onDoubleTap(MotionEvent e) {
                    if (j() != null && h().getSelected() != null) {
                        j().onFlipSelected();
                    }
                    return false;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    if (a(e.getX(), e.getY()) != null && j() != null) {
                        j().onRemoveSelected();
                    }
                }
            }));
        }
    }

    public void b(ImageTransformPanel panel) {
        this.panel = panel;
    }

    /** The selection frame, when an item is selected. */
    public org.cyvirix.lib.sticker.util.RendererOverlay e() {
        return panel != null && panel.getSelected() != null ? panel : null;
    }

    /** The delete corner of the selected item, or null. */
    public BitmapDrawable f() {
        return panel == null ? null : panel.getDeleteDrawable();
    }

    public List<CanvasItem> g() {
        return items;
    }

    public ImageTransformPanel h() {
        return panel;
    }

    public boolean i() {
        return rendering;
    }

    public void a(boolean rendering) {
        this.rendering = rendering;
    }

    public StickerGestureListener j() {
        return callback;
    }

    public void a(StickerGestureListener callback) {
        this.callback = callback;
    }

    public GestureDetector k() {
        return detector;
    }

    public void a(GestureDetector detector) {
        this.detector = detector;
    }

    /** The top item at (x, y), which also becomes the selection; null when none is there. */
    public CanvasItem a(float x, float y) {
        CanvasItem item = b(x, y);
        if (item != null) {
            a(item);
        }
        return item;
    }

    /** The top item at (x, y), or null. */
    public CanvasItem b(float x, float y) {
        for (int n = items.size() - 1; n >= 0; n--) {
            if (items.get(n).contains(x, y)) {
                return items.get(n);
            }
        }
        return null;
    }

    /** Brings the item to the top. */
    public void b(CanvasItem item) {
        if (items.remove(item)) {
            items.add(item);
        }
    }

    /** Selects the item. */
    public void a(CanvasItem item) {
        panel.setSelected(item);
    }
}
